/*
 * Checks the subscription whose id is args[2] against a DynamoDB table and the stored start and
 * end dates, and reports problems on the main thread. With automatic time on, it queries records
 * by that id, and no records means expired. For each record it may rewrite the stored subscription
 * ticket. It then decides whether now lies within the stored dates, using device time while
 * automatic time is on, or otherwise a time fetched from the configured time URL, falling back to
 * device time on a non-200 reply. Inside the range it turns on the subscription, one-time video
 * and trial flags; outside it, or on any fetch failure, it shows the expired screen. With
 * automatic time off at the start, only the time error is shown.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.apache.http.util.EntityUtils;

public class SubscriptionCheckTask implements Runnable {
    /**
     * Only index 2 is read, as the subscription id, so the array needs at least three entries.
     */
    public final String[] args;
    /**
     * Holder shared with the posted callbacks; its currentTime, startTime and endTime fields are
     * overwritten on each pass of the loop.
     */
    public final ParentActivity.OuterHolder owner;

    public SubscriptionCheckTask(ParentActivity.OuterHolder parent, String[] args) {
        this.owner = parent;
        this.args = args;
    }

    @Override
    public void run() {
        // UI calls are posted to the main looper, so they run on the UI thread whichever thread
        // runs this task.
        if (owner.parent.isAutoTimeEnabled()){
            try {
                HLSubscriptionTableDO HLSubscriptionTableDO = new HLSubscriptionTableDO();
                // The id becomes the hash key value, so the query returns every record stored
                // under that subscription id.
                HLSubscriptionTableDO.setSubId(args[2]);
                DynamoDBQueryExpression<HLSubscriptionTableDO> queryExpression = new DynamoDBQueryExpression<HLSubscriptionTableDO>()
                        .withHashKeyValues(HLSubscriptionTableDO);
                // An eventually consistent read, so a record written moments earlier may not
                // appear yet.
                queryExpression.setConsistentRead(false);
                List<HLSubscriptionTableDO> latestUsageRecords = owner.parent.dynamoMapper.query(HLSubscriptionTableDO.class, queryExpression);

                // No record for the id counts as an expired subscription.
                if (latestUsageRecords.size()==0){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            owner.parent.showSubscriptionExpired();
                        }
                    });
                }
                else {
                    // With several records, the ticket write, the time check and any expired post
                    // repeat once per record, and the last ticket written stays.
                    for (int scannedSubscriptionIdx = 0; scannedSubscriptionIdx < latestUsageRecords.size(); scannedSubscriptionIdx++) {

                        // The ticket format is start*end*id*count; when the record's count equals
                        // the stored sharing size, that size is written, for example "S*E*id*3".
                        if (latestUsageRecords.get(scannedSubscriptionIdx).getSharedCount() == owner.parent.prefs.getSharingSize(owner.parent.context)) {
                            owner.parent.prefs.setSubscriptionTicket(owner.parent.context, latestUsageRecords.get(scannedSubscriptionIdx).getSubSd() + "*" + latestUsageRecords.get(scannedSubscriptionIdx).getSubEd() + "*" + args[2] + "*" + owner.parent.prefs.getSharingSize(owner.parent.context));
                        } else {
                            // Fewer shares than stored (record 2, stored 3) writes the record's
                            // count; more shares (record 5, stored 3) leaves the ticket untouched.
                            int sharingCount = (int) Math.round(latestUsageRecords.get(scannedSubscriptionIdx).getSharedCount());
                            if (sharingCount < owner.parent.prefs.getSharingSize(owner.parent.context)) {
                                owner.parent.prefs.setSubscriptionTicket(owner.parent.context, latestUsageRecords.get(scannedSubscriptionIdx).getSubSd() + "*" + latestUsageRecords.get(scannedSubscriptionIdx).getSubEd() + "*" + args[2] + "*" + latestUsageRecords.get(scannedSubscriptionIdx).getSharedCount());
                            }
                        }
                        // Checked again because the setting can change while the query runs;
                        // device time is used only while automatic time is on.
                        if (owner.parent.isAutoTimeEnabled()) {
                            try {

                                // Formatting and re-parsing drops milliseconds, so 14:05:09.742
                                // compares as 14:05:09. The stored start and end strings must
                                // follow the same dd/MM/yyyy HH:mm:ss pattern, or parsing fails.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                                String currentDateTimeString = sdf.format(new Date());
                                owner.currentTime = (Date) sdf.parse(currentDateTimeString);

                                owner.startTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubStartDate(owner.parent.context));
                                owner.endTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubEndDate(owner.parent.context));

                                // Both ends are inclusive: a current time equal to the start or
                                // the end still counts as active.
                                if (owner.currentTime.compareTo(owner.startTime) >= 0 && owner.currentTime.compareTo(owner.endTime) <= 0) {
                                    owner.parent.prefs.setScbscription(owner.parent.context, true);
                                    owner.parent.prefs.setOneTimeVideoUse(owner.parent.context, true);
                                    owner.parent.prefs.setTrialActive(owner.parent.context, true);

                                } else{
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            owner.parent.showSubscriptionExpired();
                                        }
                                    });
                                }

                            } catch (ParseException e) {
                                // A stored date that fails to parse leaves every flag unchanged
                                // and shows nothing.
                                e.printStackTrace();
                            }
                        } else if (owner.parent.isNetworkAvailable()) {
                            // Reached only when automatic time was turned off after the first
                            // check; the current time then comes from the server at getTimeUrl.
                            try {

                                org.apache.http.impl.client.DefaultHttpClient task = new org.apache.http.impl.client.DefaultHttpClient();

                                org.apache.http.client.methods.HttpGet requetsapi = new org.apache.http.client.methods.HttpGet(owner.parent.prefs.getTimeUrl(owner.parent.context));
                                // Runs synchronously on this thread; a network failure throws into
                                // the catch below, which shows the expired screen.
                                org.apache.http.HttpResponse response = task.execute(requetsapi);
                                if (response.getStatusLine().getStatusCode() == 200) {
                                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                                    // The reply body is handed as is to parseServerDate, which
                                    // decides the expected format.
                                    owner.currentTime = owner.parent.parseServerDate(strResult);

                                    owner.startTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubStartDate(owner.parent.context));
                                    owner.endTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubEndDate(owner.parent.context));

                                    if (owner.currentTime.compareTo(owner.startTime) >= 0 && owner.currentTime.compareTo(owner.endTime) <= 0) {
                                        // This path also sets the date-between flag, which the
                                        // device-time path above does not.
                                        owner.parent.prefs.setDateBetween(owner.parent.context, true);
                                        owner.parent.prefs.setScbscription(owner.parent.context, true);
                                        owner.parent.prefs.setOneTimeVideoUse(owner.parent.context, true);
                                        owner.parent.prefs.setTrialActive(owner.parent.context, true);
                                    } else {

                                       new Handler(Looper.getMainLooper()).post(new Runnable() {
                                           @Override
                                           public void run() {
                                               owner.parent.showSubscriptionExpired();
                                           }
                                       });
                                    }
                                } else {
                                    // On a non-200 reply the body is closed and the check falls
                                    // back to device time, much as in the automatic-time path.
                                    response.getEntity().getContent().close();
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                                    String currentDateTimeString = sdf.format(new Date());
                                    owner.currentTime = (Date) sdf.parse(currentDateTimeString);

                                    owner.startTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubStartDate(owner.parent.context));
                                    owner.endTime = (Date) new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(owner.parent.prefs.getSubEndDate(owner.parent.context));

                                    if (owner.currentTime.compareTo(owner.startTime) >= 0 && owner.currentTime.compareTo(owner.endTime) <= 0) {
                                        owner.parent.prefs.setDateBetween(owner.parent.context, true);
                                        owner.parent.prefs.setScbscription(owner.parent.context, true);
                                        owner.parent.prefs.setOneTimeVideoUse(owner.parent.context, true);
                                        owner.parent.prefs.setTrialActive(owner.parent.context, true);
                                    } else {

                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                owner.parent.showSubscriptionExpired();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {

                                {
                                    // Any failure in the fetch, the server date or the stored
                                    // dates, including a ParseException here, shows the expired
                                    // screen, unlike the device-time path.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            owner.parent.showSubscriptionExpired();
                                        }
                                    });

                                }
                                e.printStackTrace();
                            }
                        } else {
                            // With neither automatic time nor a network, no current time is read,
                            // and DeferredCallRunnable shows the connection error instead.
                            new Handler(Looper.getMainLooper()).post(new DeferredCallRunnable(owner));
                        }
                    }
                }
            } catch (Exception e){
                // Query or ticket-write failures are only printed; the user sees nothing.
                e.printStackTrace();
            }
        }
        else{
            // With automatic time off at the start, nothing is queried and only the time error
            // appears.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    owner.parent.showTimeError();
                }
            });
        }
    }
}
