package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (the Firebase SDK and its servers are not reachable here).
 * With no server to issue one, the token is a random id made once per process; getInstanceId()
 * hands it out through a completed play-services Task.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * A new token on every process start, unlike Firebase, which persists it.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
