package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult (the Firebase SDK is not served here): the
 * token an instance-id request yields.
 */
public interface InstanceIdResult {
    String getToken();
}
