package com.google.api.services.androidpublisher.model;

/**
 * Stand-in for the Android Publisher API's SubscriptionPurchase (the licence server's answer). The
 * AndroidPublisher stand-in always refuses, so none is ever returned with values.
 */
public class SubscriptionPurchase {
    private Long startTimeMillis;
    private Long expiryTimeMillis;
    private Integer paymentState;

    public Long getStartTimeMillis() {
        return startTimeMillis;
    }

    public Long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public Integer getPaymentState() {
        return paymentState;
    }
}
