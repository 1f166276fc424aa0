package com.amazonaws;

/**
 * Stand-in for the AWS SDK for Android's AmazonClientException (the service is not reachable
 * here). The in-memory DynamoDBMapper stand-in throws it when a row cannot be mapped.
 */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
