package com.amazonaws.auth;

/**
 * Stand-in for the AWS SDK for Android's AWSCredentialsProvider. The app only passes the provider
 * from AWSMobileClient to AmazonDynamoDBClient, so it carries no credentials.
 */
public interface AWSCredentialsProvider {
}
