/*
 * Handles the back key on the exit dialog. It clears the stop-session flag and probes connectivity
 * with a short TCP connect. When online it either queries DynamoDB for trial records matching the
 * device's advertising id or shows the trial prompt. Whatever the probe result, it then clears the
 * offer-expired flag, tells the home screen the subscription dialog closed, and dismisses the exit
 * dialog. All state it reads and writes lives on the HomeFragment passed in.
 */
package app.lock.ui;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.view.KeyEvent;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLTrialTableDO;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;

import app.billing.lock.PrefsStore;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final HomeFragment activity;

    public BackKeyListener(HomeFragment activity) {
        this.activity = activity;
    }

    /**
     * Returns true for every key, so the dialog's own back handling never runs and other keys are
     * consumed without any action.
     */
    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing stop-session here means UiRefreshRunnable will not take its forced
            // app-count update branch until the flag is set again.
            activity.prefsStore.setStopSession(activity.context, false);
            boolean connected = false;
            try {
                // The thread policy is relaxed to permit everything, so the blocking socket
                // connect and the DynamoDB query below can run on the thread that delivers key
                // events.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // Connectivity probe: short TCP connect to a public DNS server
                Socket sock = new Socket();
                SocketAddress sockaddr = new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort);
                // The connect waits at most 1500 ms. A timeout or refusal throws IOException,
                // leaves connected false and skips the whole online branch.
                sock.connect(sockaddr, 1500);
                sock.close();
                connected = true;
            } catch (IOException e) {
                connected = false;
            }
            if (connected) {
                if (activity.hasAccount()) {
                    HLTrialTableDO hlTrialTableObj = new HLTrialTableDO();
                    Context appContext = activity.context;
                    if (activity.prefsStore == null) activity.prefsStore = new PrefsStore();
                    hlTrialTableObj.setTriAdvId(activity.prefsStore.getAdvertisingId(appContext));
                    DynamoDBQueryExpression<HLTrialTableDO> queryExpression = new DynamoDBQueryExpression<HLTrialTableDO>().withHashKeyValues(hlTrialTableObj);
                    queryExpression.withConsistentRead(false);
                    List<HLTrialTableDO> newObjs = activity.dynamoMapper.query(HLTrialTableDO.class, queryExpression);
                    if (newObjs.size() != 0) {
                        for (int i = 0; i < newObjs.size(); i++) {
                            // Each returned record whose renew value is exactly 0.0 calls
                            // updateTrialInfo, so three such records make three calls.
                            if (newObjs.get(i).getTriRenewVal().doubleValue() == 0.0) {
                                activity.updateTrialInfo(newObjs.get(i).getTriDevSd(), newObjs.get(i).getTriDevSd(), 1, 1);
                            }
                        }
                    }
                } else {
                    activity.showTrialPrompt();
                }
            }
            // This and the steps after it run whether or not the probe succeeded.
            activity.prefsStore.setOfferExpired(activity.context, false);
            if (HomeFragment.getHomeInstance() != null)
                HomeFragment.getHomeInstance().onSubscriptionClosed();
            activity.exitDialog.dismiss();
           }
        return true;
    }
}
