package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

/**
 * Stand-in for the AWS DynamoDB mapper's DynamoDBQueryExpression: a query on the hash key held by
 * an example object (withHashKeyValues). Consistent reads make no difference to the in-memory
 * tables of the DynamoDBMapper stand-in.
 */
public class DynamoDBQueryExpression<T> {
    private T hashKeyValues;
    private boolean consistentRead = true;

    public DynamoDBQueryExpression<T> withHashKeyValues(T hashKObject) {
        this.hashKeyValues = hashKObject;
        return this;
    }

    public DynamoDBQueryExpression<T> withConsistentRead(boolean consistentRead) {
        this.consistentRead = consistentRead;
        return this;
    }

    public T getHashKeyValues() {
        return hashKeyValues;
    }
}
