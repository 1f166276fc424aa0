package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.AWSCredentialsProvider;

/**
 * Stand-in for the AWS SDK for Android's AmazonDynamoDBClient. The DynamoDBMapper stand-in keeps
 * its tables in memory, so the client only holds the credentials provider it was given.
 */
public class AmazonDynamoDBClient {
    private final AWSCredentialsProvider credentialsProvider;

    public AmazonDynamoDBClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
