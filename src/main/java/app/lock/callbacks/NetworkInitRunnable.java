/*
 * Runs on the worker thread that AdvertisingIdTask starts. It initializes the AWS mobile client
 * and probes a TCP connection to the host and port set on KidslockApp. Only if that connection
 * succeeds does it apply remote config to the splash activity, creating the config manager on
 * first use.
 */
package app.lock.callbacks;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.os.StrictMode;

import com.amazonaws.mobile.client.AWSMobileClient;

import app.billing.lock.RemoteConfigManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;

@SuppressWarnings("NestedClass")
public class NetworkInitRunnable implements Runnable {
  public final AdvertisingIdTask task;

  public NetworkInitRunnable(AdvertisingIdTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    AWSMobileClient.getInstance().initialize(task.activity).execute();

    Objects.requireNonNull(task.activity);
    StrictMode
            .setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    boolean flag;
    try {
      Socket socket = new Socket();
      // Waits at most 1500 ms; a refused connection, an unknown host or a timeout all throw
      // IOException and skip the remote config.
      socket.connect(new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort), 1500);
      socket.close();
      flag = true;
    } catch (IOException e) {
      flag = false;
    }

    if (flag) {
      if (task.activity.appConfig == null) {
        task.activity.appConfig = RemoteConfigManager.getInstance();
      }
      task.activity.appConfig.applyRemoteConfig(task.activity, task.activity.getApplicationContext());
    }
  }
}
