package app.dialogs;

import com.amazonaws.mobile.client.AWSMobileClient;

/**
 * Initialises the AWS mobile client with the context held by the owning task's owner.
 */
public class AwsInitRunnable implements Runnable {
    public final AdIdTask awsHost;

    public AwsInitRunnable(AdIdTask owner) {
        this.awsHost = owner;
    }

    @Override
    public void run() {
        // Initialize the AWS Mobile Client
        AWSMobileClient.getInstance().initialize(awsHost.owner.context).execute();
    }
}
