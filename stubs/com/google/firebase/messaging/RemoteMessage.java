package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the Firebase SDK is not served here),
 * built from the Bundle a message arrives in. getData() is the sender's key/value payload: the
 * bundle's string entries without the keys FCM reserves ("google.*", "gcm.*", "from",
 * "message_type", "collapse_key"); getNotification() is non-null only for a notification message
 * (the bundle's "gcm.n.e" or "gcm.notification.e" is "1").
 */
public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> payload = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    payload.put(key, (String) value);
                }
            }
            data = payload;
        }
        return data;
    }

    public Notification getNotification() {
        if ("1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.notification.e"))) {
            return new Notification();
        }
        return null;
    }

    /** The notification part of a notification message. */
    public static class Notification {
        private Notification() {
        }
    }
}
