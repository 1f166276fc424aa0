package com.google.api.services.androidpublisher;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import java.io.IOException;

/**
 * Stand-in for the Google Play Developer (Android Publisher) API client, the app's licence server
 * check. It always refuses: purchases().subscriptions().get(...).execute() throws an IOException,
 * so the app's own failure path runs and nothing is unlocked.
 */
public class AndroidPublisher {
    /**
     * Only kept in this stub, while the library sends the application name in each request's
     * User-Agent header.
     */
    private final String applicationName;

    AndroidPublisher(Builder builder) {
        this.applicationName = builder.applicationName;
    }

    public Purchases purchases() {
        return new Purchases();
    }

    public class Purchases {

        public Subscriptions subscriptions() {
            return new Subscriptions();
        }

        public class Subscriptions {

            public Get get(String packageName, String subscriptionId, String token) {
                return new Get(packageName, subscriptionId, token);
            }

            public class Get {
                private final String packageName;
                private final String subscriptionId;
                private final String token;

                Get(String packageName, String subscriptionId, String token) {
                    this.packageName = packageName;
                    this.subscriptionId = subscriptionId;
                    this.token = token;
                }

                public SubscriptionPurchase execute() throws IOException {
                    throw new IOException("403 Forbidden: the licence server refused the purchase check for "
                            + subscriptionId + " of " + packageName);
                }
            }
        }
    }

    public static final class Builder {
        private String applicationName;

        /**
         * Unlike the library's Builder, which uses the transport, JSON factory and credential to
         * send and authorise each request, this one ignores all three.
         */
        public Builder(NetHttpTransport transport, JacksonFactory jsonFactory, GoogleCredential credential) {
        }

        public Builder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public AndroidPublisher build() {
            return new AndroidPublisher(this);
        }
    }
}
