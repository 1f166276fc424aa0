package com.amazonaws.mobile.config;

/**
 * Stand-in for the AWS Mobile SDK's AWSConfiguration (normally read from awsconfiguration.json).
 * The app only hands it from AWSMobileClient to the DynamoDBMapper builder, so it is plain.
 */
public class AWSConfiguration {
}
