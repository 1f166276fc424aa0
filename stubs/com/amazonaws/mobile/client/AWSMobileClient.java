package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

/**
 * Stand-in for the AWS Mobile SDK's AWSMobileClient (a sign-in and credentials service that is not
 * reachable here). It is plain: initialize(context).execute() only checks the context, the
 * credentials provider is this client and the configuration is an empty AWSConfiguration.
 */
public class AWSMobileClient implements AWSCredentialsProvider {
    private static AWSMobileClient instance;

    private final AWSConfiguration configuration = new AWSConfiguration();

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public InitializeBuilder initialize(Context context) {
        return new InitializeBuilder(context);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return this;
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returned by initialize(context); execute() finishes the start-up.
     */
    public class InitializeBuilder {
        private final Context context;

        InitializeBuilder(Context context) {
            this.context = context;
        }

        /**
         * Unlike the real client, this reads no configuration file and gets no credentials.
         */
        public void execute() {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
        }
    }
}
