package app.dialogs;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.briletia.child.lock.kids.parental.control.free.activity.SplashActivity;

/**
 * Started by "Get started" on the tutorial: fetches the advertising id, starts the AWS client on
 * its own thread, marks the tutorial as seen and opens the main screen through the splash.
 */
public class AdIdTask extends AsyncTask<Void, Void, String> {
    public final TutorialDialogFragment owner;

    public AdIdTask(TutorialDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public String doInBackground(Void... nothing) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This lookup blocks and is not allowed on the main thread, which is why it runs in
            // doInBackground.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(owner.context.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure also leaves adInfo null.
            e.printStackTrace();
        }
        String id = null;
        try {
            // adInfo is null when the lookup failed; the exception is caught and null is passed on.
            id = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Started whether or not an id was found, and never waited for, so it may still be running
        // when the main screen opens.
        new Thread(new AwsInitRunnable(this)).start();
        return id;
    }

    /**
     * "helpshow" keeps the splash from showing the tutorial again; the splash then stores the id
     * and opens MainActivity.
     */
    @Override
    public void onPostExecute(String advertisingId) {
        // Runs on the main thread. The id may be null, and the cast needs the dialog's context to
        // be the SplashActivity.
        owner.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("helpshow", true).apply();
        ((SplashActivity) owner.context).openMainActivity(advertisingId);
    }
}
