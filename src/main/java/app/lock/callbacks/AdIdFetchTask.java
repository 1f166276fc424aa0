/*
 * On a background thread, reads the advertising ID from Play services and starts a separate
 * ConnectivityCheck thread. On the main thread it then stores the ID in the activity's PrefsStore,
 * creating the store if absent. After that it launches MainActivity with new-task and clear-top
 * flags and finishes the FAQ activity.
 */
package app.lock.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.billing.lock.PrefsStore;

public class AdIdFetchTask extends AsyncTask {
    public final FaQ_activity activity;

    public AdIdFetchTask(FaQ_activity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] voids) {
        String advertisingId = null;
        AdvertisingIdClient.Info adInfo = null;
        // get the advertising id client object
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When the lookup above failed, adInfo is null; the exception thrown here is caught
            // and a null ID is passed on to be stored.
            advertisingId = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This thread runs on its own; onPostExecute does not wait for it.
        new Thread(new ConnectivityCheck(this)).start();
        return advertisingId;
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.prefs == null) {
            activity.prefs = new PrefsStore();
        }
        activity.prefs.setAdvertisingId(activity, (String) result);
        Intent intent1 = new Intent(activity, MainActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent1);
        activity.finish();
    }
}
