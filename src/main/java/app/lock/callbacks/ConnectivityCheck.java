/*
 * Runs on its own thread, started by AdIdFetchTask: it initializes the AWS mobile client, then
 * probes the network with a TCP connect. Only when the connect succeeds does it apply remote
 * config to the task's activity, creating the RemoteConfigManager instance on first need.
 */
package app.lock.callbacks;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.os.StrictMode;

import com.amazonaws.mobile.client.AWSMobileClient;

import app.billing.lock.RemoteConfigManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectivityCheck implements Runnable {
    public final AdIdFetchTask adTask;

    public ConnectivityCheck(AdIdFetchTask adTask) {
        this.adTask = adTask;
    }

    @Override
    public void run() {
        AWSMobileClient.getInstance().initialize(adTask.activity).execute();
        // Relaxes the StrictMode thread policy for the thread running this method before the
        // socket probe.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        boolean connected = false;
        try {
            Socket socketGoogle = new Socket();
            // Times out after 1500 ms; any IOException, including the timeout, counts as offline.
            socketGoogle.connect(new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort), 1500);
            socketGoogle.close();
            connected = true;
        } catch (IOException e) {
            connected = false;
        }
        if (connected) {
            if (adTask.activity.remoteConfig == null) {
                adTask.activity.remoteConfig = RemoteConfigManager.getInstance();
            }
            adTask.activity.remoteConfig.applyRemoteConfig(adTask.activity, adTask.activity.getApplicationContext());
        }
    }
}
