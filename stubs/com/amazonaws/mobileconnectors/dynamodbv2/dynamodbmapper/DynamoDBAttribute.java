package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the AWS DynamoDB mapper's @DynamoDBAttribute: marks a getter (or field) as a stored
 * attribute. Kept at run time because the in-memory DynamoDBMapper stand-in reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DynamoDBAttribute {
    // The in-memory mapper ignores this name.
    String attributeName() default "";
}
