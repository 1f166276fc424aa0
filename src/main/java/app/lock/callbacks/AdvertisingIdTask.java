/*
 * Fetches the device advertising ID off the main thread while the splash screen is up and starts
 * NetworkInitRunnable on a separate thread. Back on the main thread, it either opens the FAQ
 * screen or passes the ID to the splash activity's openMainActivity. The network thread is not
 * awaited, so it may still be running when the next screen opens.
 */
package app.lock.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;
import com.briletia.child.lock.kids.parental.control.free.activity.SplashActivity;

@SuppressWarnings({"UseOfSystemOutOrSystemErr", "NestedClass", "WeakerAccess"})
public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
  public final SplashActivity activity;

  /**
   * Advertizing ID Async Task.
   *
   * @param splashActivityClass Splash activity
   */
  public AdvertisingIdTask(SplashActivity splashActivityClass) {
    this.activity = splashActivityClass;
  }

  @Override
  public String doInBackground(Void... nothing) {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
    } catch (GooglePlayServicesNotAvailableException e2) {
      e2.printStackTrace();
    } catch (Exception e2) {
      e2.printStackTrace();
    }
    String id = null;
    // If the lookup failed, adInfo is still null and getId throws; the catch leaves id null, so
    // openMainActivity can receive null.
    try {
      id = adInfo.getId();
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    Thread networkThread = new Thread(new NetworkInitRunnable(this));
    networkThread.start();

    return id;
  }

  @Override
  public void onPostExecute(String advertizingId) {
    try {
      if (activity.getIntent().hasExtra("showhelp")) {
        Intent intent = new Intent(activity, FaQ_activity.class);
        activity.startActivity(intent);
        activity.finish();
      } else {
        activity.openMainActivity(advertizingId);
      }
    } catch (Exception e) {
      // Any failure reading the intent or starting the FAQ screen falls back to the main screen
      // with the same ID.
      activity.openMainActivity(advertizingId);
      e.printStackTrace();
    }
  }
}
