/*
 * Links a parent phone and a child phone over Nearby Connections and turns the short UTF-8 text
 * payloads they exchange into local actions. These actions lock or unlock apps, start, extend or
 * stop a countdown, mirror the child's locked-app icons, and share subscription or trial tickets.
 * One controller object holds the shared state in public fields, the static busy and timerRunning
 * flags, PrefsStore and the view references in FingerprintHelper. init must run first, because it
 * sets context and prefs and registers serviceReceiver, whose local broadcasts produce most
 * outgoing messages. Ticket checks query DynamoDB through a mapper built on demand and answer the
 * peer with short status tokens.
 */
package app.billing.lock;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.models.nosql.HLTrialTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.adapters.DeviceListAdapter;
import app.dialogs.ParentDialog;
import app.dialogs.StateListenerAdapter;
import app.lock.ui.HomeFragment;
import lock.model.AppEntry;
import lock.model.AppImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import app.common.util.CommonUtils;

public class LockController {

    /**
     * Shared controller. getInstance creates it on the first call and returns the same object
     * after that, but the field is public and can be replaced directly.
     */
    public static LockController instance;

    public static LockController getInstance() {
        if (instance == null) {
            instance = new LockController();
        }
        return instance;
    }

    /**
     * Receives every incoming payload after payloadCallback has handled it itself, and every
     * transfer progress update.
     */
    public interface TransferCallback {
        void onRemoteMessage(String remoteId, Payload payload);

        void onTransferUpdate(String endpoint, PayloadTransferUpdate update);
    }

    /**
     * Has no methods. Every place that uses overlayListener casts it to ParentDialog, so the
     * stored object must be a ParentDialog or the cast throws ClassCastException.
     */
    public interface OverlayCallback {
    }

    /**
     * Has no methods. connectionUi is cast to ParentDialog in the connection lifecycle callbacks,
     * so only a ParentDialog may be stored there.
     */
    public interface ConnectionCallback {
    }

    /**
     * Has no methods. connectionView is cast to ParentDialog when endpoints are found or lost
     * during discovery.
     */
    public interface ViewCallback {
    }

    public interface LockListener {
        void complete();
    }

    public Context context;
    /**
     * Runs the countdown on one background thread. startCountdown replaces it and stopTimer shuts
     * it down and sets it to null, so null means no countdown is scheduled.
     */
    public ScheduledExecutorService timerExecutor;
    public Runnable timerTask;
    /**
     * Endpoint of the current connection, set only when onConnectionResult reports success. Every
     * send helper in this class targets it, so sends made before the first connection go to null.
     */
    public String endpointId;
    /**
     * Debounce flag for serviceReceiver. A handled action sets it and a handler clears it 700 ms
     * later, and while it is set all further actions are dropped, not queued. init and
     * onDisconnected reset it.
     */
    public static boolean busy;
    public PrefsStore prefs;

    /**
     * Set by the countdown task on its first tick and cleared by stopTimer, onDisconnected and
     * init. The "started_new_off" and "&&##$$" handlers check it so a second countdown does not
     * replace a running one.
     */
    public static boolean timerRunning;
    /**
     * Latest "timeremain" extra captured by timeReceiver. The list_send action forwards it to the
     * peer when the stored timer flag is on.
     */
    public String remainingTime;
    /**
     * minutes and seconds keep the parsed start value, while minutesLeft and secondsLeft go down
     * once per countdown tick.
     */
    public int minutes, seconds, minutesLeft, secondsLeft;
    /**
     * Last formatted mm:ss text produced by the countdown and broadcast to the parent-side screen.
     */
    public String timeRemainText;
    /**
     * Limit parsed from a "##" payload, for example "##30" stores 30.
     */
    public int currentLimit;

    /**
     * Shared holder of dialog and view references, such as the title, status, message and buttons.
     * Several handlers update these views directly and check each one for null first.
     */
    public FingerprintHelper uiState = FingerprintHelper.getInstance();

    public TransferCallback transferListener;
    public OverlayCallback overlayListener;
    public ConnectionCallback connectionUi;
    public ViewCallback connectionView;
    public LockListener lockListener;
    public DynamoDBMapper dynamoMapper;
    /**
     * Collects the AppImage objects that arrive one per payload until a "zz:" marker moves the
     * batch into uiState.appImages.
     */
    public List<AppImage> appList = new ArrayList<>();

    /**
     * Only stores the "timeremain" string extra. It is not parsed, so whatever text arrives is
     * later passed unchanged to sendTimerCommand.
     */
    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            remainingTime = intent.getStringExtra("timeremain");
        }
    };

    /**
     * Routes each text payload by its prefix, and the first matching branch wins. For that reason
     * "parent_trial_final" and "child_trial_final" are tested before the shorter "parent_trial"
     * and "child_trial" prefixes, which would otherwise swallow them. Status tokens the child
     * sends back are left to transferListener.
     */
    public final PayloadCallback payloadCallback = new PayloadCallback() {
        @Override
        public void onPayloadReceived(String fromEndpoint, Payload payload) {
            String str;
            if (prefs == null) {
                prefs = new PrefsStore();
            }
            // Only byte payloads (type 1, Payload.Type.BYTES) are decoded as UTF-8 text. Other
            // payload types skip straight to the transferListener forwarding at the end.
            if (payload.getType() == 1) {
                str = new String(payload.asBytes(), Charsets.UTF_8);
                // Format is "parent_sub:<action>", and command[1] must exist, so the text needs a
                // ':'. The sender picks unlock_new when it holds a subscription ticket and
                // lock_new when it does not. Each action is then combined with whether this device
                // is subscribed.
                if (str.startsWith("parent_sub")) {
                    String[] command = str.split(":");
                    // The peer has a ticket and this device does not, so this device asks for the
                    // peer's ticket by sending "android_id_parent".
                    if (command[1].equalsIgnoreCase("unlock_new") && !isSubscribed()) {
                        requestParentId();
                    } else if (command[1].equalsIgnoreCase("lock_new") && !isSubscribed()) {
                        if (prefs == null) {
                            prefs = new PrefsStore();
                        }
                        if (!prefs.getTrialTicket(context).equalsIgnoreCase("ab")) {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("parent_trial:unlock_new".getBytes(Charsets.UTF_8)));
                        } else {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("parent_trial:lock_new".getBytes(Charsets.UTF_8)));
                        }
                    } else if (command[1].equalsIgnoreCase("unlock_new") && isSubscribed()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).showChildDialog();
                        }
                    } else if (command[1].equalsIgnoreCase("lock_new") && isSubscribed()) {
                        requestParentId();
                    }
                } else if (str.startsWith("child_sub")) {
                    String[] command = str.split(":");
                    if (command[1].equalsIgnoreCase("unlock_new") && !isSubscribed()) {
                        requestChildId();
                    } else if (command[1].equalsIgnoreCase("lock_new") && !isSubscribed()) {
                        if (prefs == null) {
                            prefs = new PrefsStore();
                        }
                        if (!prefs.getTrialTicket(context).equalsIgnoreCase("ab")) {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("child_trial:unlock_new".getBytes(Charsets.UTF_8)));
                        } else {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("child_trial:lock_new".getBytes(Charsets.UTF_8)));
                        }
                    } else if (command[1].equalsIgnoreCase("unlock_new") && isSubscribed()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).showChildDialog();
                        }
                    } else if (command[1].equalsIgnoreCase("lock_new") && isSubscribed()) {
                        requestChildId();
                    }
                } else if (str.startsWith("parent_final")) {
                    String[] split = str.split("\\*");
                    int subsrcCount = (int) Math.round(Double.valueOf(Double.parseDouble(split[4])).doubleValue());
                    // A count already at or above the sharing size means the ticket cannot be
                    // shared again, so the peer is told through notifyIdParent instead of querying
                    // the table.
                    if (subsrcCount < prefs.getSharingSize(context)) {
                        if (isOnline()) {
                            checkSubscription(split[3], split[1], split[2]);
                        } else {
                            notifyNeedInternet();
                        }
                    } else {
                        notifyIdParent();
                    }
                } else if (str.startsWith("child_final")) {
                    String[] split = str.split("\\*");
                    int subsrcCount = (int) Math.round(Double.valueOf(Double.parseDouble(split[4])).doubleValue());
                    if (subsrcCount < prefs.getSharingSize(context)) {
                        if (isOnline()) {
                            checkSubscription(split[3], split[1], split[2]);
                        } else {
                            notifyNeedInternet();
                        }
                    } else {
                        notifyIdParent();
                    }
                } else if (str.startsWith("parent_trial_final")) {
                    String[] split = str.split("\\*");
                    prefs.setStartDate(context, split[1]);
                    prefs.setEndDate(context, split[2]);
                    prefs.setUseUsedOnce(context, true);
                    if (isOnline()) {
                        createTrial(split[1], split[2]);
                    } else {
                        notifyNeedInternet();
                    }
                } else if (str.startsWith("child_trial_final")) {
                    String[] split = str.split("\\*");
                    prefs.setStartDate(context, split[1]);
                    prefs.setEndDate(context, split[2]);
                    prefs.setUseUsedOnce(context, true);
                    if (isOnline()) {
                        createTrial(split[1], split[2]);
                    } else {
                        notifyNeedInternet();
                    }
                } else if (str.startsWith("dname")) {
                    String[] split = str.split(":");
                    prefs.setDeviceName(context, split[1]);
                } else if (str.startsWith("android_id_parent")) {
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }
                    if (!prefs.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                        String message = "parent_final*" + prefs.getSubscriptionTicket(context);
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)))
                                .addOnSuccessListener(new FetchSuccessListener(LockController.this))
                                .addOnFailureListener(new FetchFailureListener(LockController.this));
                    }
                } else if (str.startsWith("android_id_child")) {
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }
                    if (!prefs.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                        String message = "child_final*" + prefs.getSubscriptionTicket(context);
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)))
                                .addOnSuccessListener(new FetchSuccessListener(LockController.this))
                                .addOnFailureListener(new FetchFailureListener(LockController.this));
                    }
                } else if (str.startsWith("id_parent")) {
                    if (overlayListener != null) {
                        ((ParentDialog) overlayListener).onSubscribeRequested();
                    }
                } else if (str.startsWith("sussess_this")) {
                    if (overlayListener != null) {
                        ((ParentDialog) overlayListener).showChildDialog();
                    }
                } else if (str.startsWith("parent_trial")) {
                    String[] command = str.split(":");
                    if (command[1].equalsIgnoreCase("unlock_new") && !isTrialExpired()) {
                        requestParentTrial();
                    } else if (command[1].equalsIgnoreCase("lock_new") && !isTrialExpired()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).checkSubscriptionAccess();
                        }
                    } else if (command[1].equalsIgnoreCase("unlock_new") && isTrialExpired()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).showChildDialog();
                        }
                    } else if (command[1].equalsIgnoreCase("lock_new") && isTrialExpired()) {
                        requestParentTrial();
                    }
                } else if (str.startsWith("child_trial")) {
                    String[] command = str.split(":");
                    if (command[1].equalsIgnoreCase("unlock_new") && !isTrialExpired()) {
                        requestChildTrial();
                    } else if (command[1].equalsIgnoreCase("lock_new") && !isTrialExpired()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).checkSubscriptionAccess();
                        }
                    } else if (command[1].equalsIgnoreCase("unlock_new") && isTrialExpired()) {
                        if (overlayListener != null) {
                            ((ParentDialog) overlayListener).showChildDialog();
                        }
                    } else if (command[1].equalsIgnoreCase("lock_new") && isTrialExpired()) {
                        requestChildTrial();
                    }
                } else if (str.startsWith("android_trail_parent")) {
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }
                    if (!prefs.getTrialTicket(context).equalsIgnoreCase("ab")) {
                        String message = "parent_trial_final*" + prefs.getTrialTicket(context);
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)))
                                .addOnSuccessListener(new FetchSuccessListener(LockController.this))
                                .addOnFailureListener(new FetchFailureListener(LockController.this));
                    }
                } else if (str.startsWith("android_trial_child")) {
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }
                    if (!prefs.getTrialTicket(context).equalsIgnoreCase("ab")) {
                        String message = "child_trial_final*" + prefs.getTrialTicket(context);
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)))
                                .addOnSuccessListener(new FetchSuccessListener(LockController.this))
                                .addOnFailureListener(new FetchFailureListener(LockController.this));
                    }
                } else if (!str.equalsIgnoreCase("Needoverlay") && !str.equalsIgnoreCase("needUsageAc") && !str.equalsIgnoreCase("needUsageOverlay") && !str.equalsIgnoreCase("Lock sucsses") && !str.equalsIgnoreCase("Sevice Running")) {
                    // A plain "lock" command is turned into a local "service-start" broadcast,
                    // which serviceReceiver checks for overlay and usage permissions before
                    // locking the device.
                    if (str.equalsIgnoreCase("lock")) {
                        Intent intent = new Intent("service-start");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else if (str.startsWith("start_timer_child_lock")) {
                        if (prefs.getTimerEnable(context)) {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("Sevice Running".getBytes(Charsets.UTF_8)));
                        } else {
                            final String[] split = str.split(":");
                            // The choice is saved as both the current and the next count, and its
                            // alert text is stored as the new lock theme. getAlertMessage needs a
                            // value from 1 to 12.
                            prefs.setLockScreenCount(context, Integer.parseInt(split[4]));
                            prefs.setNextCount(context, prefs.getSetLockScreenCount(context));
                            prefs.setLockThemeNew(context, getAlertMessage(prefs.getSetLockScreenCount(context)));
                            // "pp" only unlocks the apps that are locked now and leaves the locked
                            // list to be refilled later. The hold-home flag stays on for 200 ms
                            // around the change.
                            if (split[5].equalsIgnoreCase("pp")) {
                                prefs.setHoldHome(context, true);
                                prefs.unlockApps(context, prefs.getLockedApps(context));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        prefs.setHoldHome(context, false);
                                    }
                                }, 200);
                            } else {
                                // Parses the JSON array of package names, unlocks the current set
                                // and replaces it with the new list. It then asks the home screen,
                                // if one exists, to rebuild its locked-app state.
                                String[] stringArray = (String[]) new Gson().fromJson(split[5], String[].class);
                                List asList = Arrays.asList(stringArray);
                                final List applist = new ArrayList(asList);
                                prefs.setHoldHome(context, true);
                                prefs.unlockApps(context, prefs.getLockedApps(context));
                                prefs.replaceLockedApps(context, new ArrayList(applist));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        prefs.setHoldHome(context, false);
                                    }
                                }, 200);
                                if (HomeFragment.homeInstance != null) {
                                    HomeFragment.homeInstance.clearLockState();
                                    HomeFragment.homeInstance.addLockedAppsAfterUpdate();
                                }
                            }
                            // When the home screen exists, it runs the timer itself and the parent
                            // is told "started_new_on", which the parent ignores.
                            if (HomeFragment.homeInstance != null) {
                                HomeFragment.homeInstance.setTimerValue(split[1]);
                                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("started_new_on".getBytes(Charsets.UTF_8)));
                            } else {
                                // Without a home screen, the timer is marked on, the lock service
                                // is started and the minutes are stored as seconds, so "15"
                                // becomes 900.
                                prefs.setTimerOn(context, true);
                                // From API 26 a background start has to use
                                // startForegroundService.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    context.startForegroundService(new Intent(context, KidslockAppservices.class));
                                } else {
                                    context.startService(new Intent(context, KidslockAppservices.class));
                                }
                                prefs.setTimerValue(context, Integer.parseInt(split[1]) * 60);
                                if (HomeFragment.homeInstance != null) {
                                    HomeFragment.resumePending = true;
                                }
                                // Echoes the whole command after "started_new_off:". The original
                                // split[1] minutes value therefore sits at index 2 when the parent
                                // splits the reply, which is why that handler reads parts[2].
                                String message = "started_new_off:" + str;
                                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)));
                            }
                        }
                    } else if (str.startsWith("started_new_on")) {
                    } else {
                        // Parent side: starts a local mm:ss countdown from the minutes at parts[2]
                        // unless one is already running. For example, 15 gives 900 s, then (900 %
                        // 3600) / 60 = 15 and 900 % 60 = 0, so the text is "15:00". The % 3600
                        // keeps only the minutes within one hour.
                        if (str.startsWith("started_new_off")) {
                            String[] parts = str.split(":");
                            if (!timerRunning) {
                                prefs.setChildTimeActive(context, true);
                                int totaltimes = Integer.parseInt(parts[2]) * 60;
                                startCountdown((String.format("%02d", (totaltimes % 3600) / 60) + ":")
                                        + String.format("%02d", totaltimes % 60));
                                if (uiState.messageView != null) {
                                    uiState.messageView.setVisibility(View.VISIBLE);
                                }
                                if (uiState.statusView != null) {
                                    uiState.statusView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (str.startsWith("Incress time")) {
                            String[] value = str.split("&");
                            String timerSet = value[0];
                            String functionSet = value[1];
                            String appName = value[2];
                            final Gson converter = new Gson();
                            if (appName.equalsIgnoreCase("parag")) {
                                prefs.unlockApps(context, prefs.getLockedApps(context));
                            } else if (!appName.equalsIgnoreCase("AppNotChange")) {
                                String[] stringArray = (String[]) converter.fromJson(appName, String[].class);
                                List AppNamesk = Arrays.asList(stringArray);
                                final List getarrayAppName = new ArrayList(AppNamesk);
                                prefs.setHoldHome(context, true);
                                prefs.unlockApps(context, prefs.getLockedApps(context));
                                prefs.replaceLockedApps(context, new ArrayList(getarrayAppName));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        prefs.setHoldHome(context, false);
                                    }
                                }, 200);
                            }
                            // The lock service must be running before the time is added, so it is
                            // started if it is missing.
                            if (!isServiceRunning(context)) {
                                Intent serviceIntent = new Intent(context, KidslockAppservices.class);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }
                            }
                            // The values are handed to serviceReceiver's add_time action, which
                            // adds them to the stored timer. For example, "Incress time 10" gives
                            // timer_value 10.
                            Intent i = new Intent("add_time");
                            i.putExtra("timer_value", Integer.parseInt(timerSet.replaceAll("[^0-9]", "")));
                            i.putExtra("function_selected", Integer.parseInt(functionSet.replaceAll("[^0-9]", "")));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            if (HomeFragment.homeInstance != null) {
                                HomeFragment.homeInstance.clearLockState();
                                HomeFragment.homeInstance.addLockedAppsAfterUpdate();

                                // If the timer dialog is open, its app list is refreshed and its
                                // message shows the alert text for the newly chosen function.
                                if (HomeFragment.timerDialog != null) {
                                    HomeFragment.timerDialog.populateApps();
                                    TextView msgTxt = (TextView) HomeFragment.timerDialog.findViewById(R.id.txt_lowbattry);
                                    String lockStr = getAlertMessage(Integer.parseInt(functionSet.replaceAll("[^0-9]", "")));
                                    msgTxt.setText(lockStr);
                                }
                            }
                        } else if (str.startsWith("&&##$$")) {
                            String message = str.replace("&&##$$", "");
                            prefs.setChildTimeActive(context, true);
                            if (!timerRunning) {
                                startCountdown(message);
                            }
                        } else if (str.startsWith("showtime")) {
                        } else {
                            // Sent by notifyTimerClosed when the child locks, and it stops the
                            // local countdown.
                            if (str.equalsIgnoreCase("timer_close_child")) {
                                stopTimer();
                            } else if (str.startsWith("##")) {
                                int limit = Integer.parseInt(str.replace("##", ""));
                                currentLimit = limit;
                            } else if (str.equalsIgnoreCase("need_internet")) {
                                if (overlayListener != null) {
                                    ((ParentDialog) overlayListener).showConnectionMessage();
                                }
                            } else if (str.equalsIgnoreCase("time_added_sucsses")) {
                                // Acknowledgement only, nothing to update
                            } else if (str.startsWith("zz")) {
                                String[] data = str.split(":");
                                uiState.listingEnabled = Boolean.parseBoolean(data[1]);

                                if (uiState.appImages != null) {
                                    uiState.appImages.clear();
                                    uiState.appImages = null;
                                }

                                uiState.appImages = new ArrayList<>();
                                Set<AppImage> uniqueImages = new LinkedHashSet<>(appList);
                                appList.clear();
                                appList.addAll(uniqueImages);

                                uiState.appImages.addAll(appList);

                                appList.clear();
                            } else if (!str.equalsIgnoreCase("DeviceLocked")) {
                                AppImage appInfo = (AppImage) new Gson().fromJson(str, AppImage.class);
                                appList.add(appInfo);
                            }
                        }
                    }
                }
            }
            // The listener sees every payload, handled or not and of any type.
            if (transferListener != null) {
                transferListener.onRemoteMessage(fromEndpoint, payload);
            }
        }

        @Override
        public void onPayloadTransferUpdate(String endpoint, PayloadTransferUpdate pUpdate) {
            // A single failed transfer ends the whole session through disconnect, which also stops
            // advertising, discovery and the countdown.
            if (pUpdate.getStatus() == PayloadTransferUpdate.Status.FAILURE) {
                disconnect();
            }
            if (transferListener != null) {
                transferListener.onTransferUpdate(endpoint, pUpdate);
            }
        }
    };

    /**
     * Discovery expects endpoint names of the form "name:id", the form startAdvertising builds. A
     * name without ':' makes parts[1] throw.
     */
    public final EndpointDiscoveryCallback discoveryCallback = new EndpointDiscoveryCallback() {
        @Override
        public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {

            if (connectionView != null) {
                ParentDialog dialog = (ParentDialog) connectionView;
                dialog.descriptionLayout.setVisibility(View.GONE);
                dialog.rotateAnimation.cancel();
                dialog.findViewById(R.id.rel_rotate).setVisibility(View.GONE);
                int checkpoint = 0;
                dialog.deviceList.setVisibility(View.VISIBLE);
                dialog.notFoundLayout.setVisibility(View.VISIBLE);
                dialog.wifiDeviceView.setText(dialog.context.getResources().getString(R.string.tap_connect));
                if (dialog.stateView != null) {
                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[1]);
                }
                String fullInfo = info.getEndpointName();
                String[] parts = fullInfo.split(":");
                String mDeviceName = parts[0];
                String mDeviceId = parts[1];
                // Entries whose label equals the advertised id are removed before the new entry is
                // added at the end, so a device found again shows up once instead of twice.
                if (dialog.deviceItems.size() == 0) {
                    dialog.deviceItems.add(new AppEntry(mDeviceName, endpointId, mDeviceId));
                } else {
                    List<AppEntry> newList = new ArrayList<>(dialog.deviceItems);
                    for (int i = checkpoint; i < dialog.deviceItems.size(); i++) {
                        if (dialog.deviceItems.get(i).label.equalsIgnoreCase(mDeviceId)) {
                            newList.remove(i);
                        }
                    }
                    newList.add(new AppEntry(mDeviceName, endpointId, mDeviceId));
                    dialog.deviceItems.clear();
                    dialog.deviceItems.addAll(newList);
                }
                // A new adapter is built on every discovery event, so the list always reflects
                // deviceItems after the replacement.
                dialog.deviceAdapter = new DeviceListAdapter(dialog.deviceItems, dialog.context, new StateListenerAdapter(dialog));
                dialog.deviceList.setAdapter(dialog.deviceAdapter);
            }
        }

        @Override
        public void onEndpointLost(String endpointId) {
            if (connectionView != null) {
                ParentDialog dialog = (ParentDialog) connectionView;
                if (dialog.stateView != null) {
                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[4]);
                }
                dialog.settingsHelper.setAlreadyConnected(dialog.context, false);
            }
        }
    };

    public final ConnectionLifecycleCallback connectionCallback = new ConnectionLifecycleCallback() {
        @Override
        public void onConnectionInitiated(String endpoint, ConnectionInfo connectionInfo) {
            if (connectionUi != null) {
                ParentDialog dialog = (ParentDialog) connectionUi;
                String info = connectionInfo.getEndpointName();
                String[] parts = info.split(":");
                dialog.subtitle = parts[0];
                if (dialog.stateView != null) {
                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[2]);
                }
            }
            if (prefs == null) {
                prefs = new PrefsStore();
            }
            Nearby.getConnectionsClient(context).acceptConnection(endpoint, payloadCallback)
                    .addOnSuccessListener(new FetchSuccessListener(LockController.this))
                    .addOnFailureListener(new FetchFailureListener(LockController.this));
        }

        @Override
        public void onConnectionResult(String endpoint, ConnectionResolution result) {
            // Status 0 is a successful connection. 8004 and 13 are handled as failures that reset
            // the UI and the stored connection state, and any other code is ignored.
            switch (result.getStatus().getStatusCode()) {
                case 0:
                    System.gc();
                    // When the connected endpoint is the one stored in ParentDialog.pendingTag,
                    // this device sends its own name and fires "parent_list". In every other case
                    // it fires "list_send", which sends subscription state and locked-app icons.
                    if (ParentDialog.pendingTag.equalsIgnoreCase(endpoint)) {
                        String message = "dname:" + CommonUtils.getDeviceName();
                        Nearby.getConnectionsClient(context).sendPayload(endpoint, Payload.fromBytes(message.getBytes(Charsets.UTF_8)));
                    }
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }
                    prefs.setAlreadyConnected(context, true);
                    if (ParentDialog.pendingTag.equalsIgnoreCase(endpoint)) {
                        // LocalBroadcastManager.sendBroadcast queues the broadcast for the main
                        // looper, so serviceReceiver runs after this callback returns. By then
                        // endpointId has been set a few lines below and the receiver's sends reach
                        // this endpoint.
                        Intent intent = new Intent("parent_list");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("list_send");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    endpointId = endpoint;
                    // Discovery stops once a connection exists, because point-to-point allows only
                    // one peer.
                    stopDiscovery();
                    if (connectionUi != null) {
                        ParentDialog dialog = (ParentDialog) connectionUi;
                        switch (result.getStatus().getStatusCode()) {
                            case 0:
                                System.gc();
                                if (dialog.stateView != null) {
                                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[3]);
                                }
                                // On success the dialog remembers the endpoint, marks itself
                                // connected and closes its "connecting" dialog.
                                dialog.expectedTag = endpoint;
                                dialog.settingsHelper.setAlreadyConnected(dialog.context, true);
                                dismissConnectingDialog(dialog);
                                break;
                            case 8004:
                                dialog.settingsHelper.setAlreadyConnected(dialog.context, false);
                                if (dialog.stateView != null) {
                                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[5]);
                                }
                                if (dialog.deviceAdapter != null && dialog.deviceAdapter.getItemCount() > 0) {
                                    dialog.deviceAdapter.notifyDataSetChanged();
                                }
                                ParentDialog.pendingTag = "";
                                dialog.dismissChildDialog();
                                dismissConnectingDialog(dialog);
                                break;
                            case 13:
                                dialog.settingsHelper.setAlreadyConnected(dialog.context, false);
                                if (dialog.stateView != null) {
                                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[5]);
                                }
                                if (dialog.deviceAdapter != null && dialog.deviceAdapter.getItemCount() > 0) {
                                    dialog.deviceAdapter.notifyDataSetChanged();
                                }
                                dialog.dismissChildDialog();
                                ParentDialog.pendingTag = "";
                                dismissConnectingDialog(dialog);
                                break;
                            default:
                        }
                    }
                    return;
                // A rejected or failed connection clears the connected flag, puts the local device
                // name back and closes any open fingerprint dialog.
                case 8004:
                    if (connectionUi != null) {
                        ((ParentDialog) connectionUi).resetConnectionState();
                    }
                    prefs.setAlreadyConnected(context, false);
                    prefs.setDeviceName(context, CommonUtils.getDeviceName());
                    if (uiState.fingerprintDialog != null) {
                        if (uiState.fingerprintDialog.isShowing()) {
                            uiState.fingerprintDialog.dismiss();
                        }
                        uiState.fingerprintDialog = null;
                    }
                    return;
                case 13:
                    if (connectionUi != null) {
                        ((ParentDialog) connectionUi).resetConnectionState();
                    }
                    prefs.setAlreadyConnected(context, false);
                    prefs.setDeviceName(context, CommonUtils.getDeviceName());
                    if (uiState.fingerprintDialog != null) {
                        if (uiState.fingerprintDialog.isShowing()) {
                            uiState.fingerprintDialog.dismiss();
                        }
                        uiState.fingerprintDialog = null;
                    }
                    // Status 13 also clears pendingTag, so the next connection is not taken for
                    // the pending parent link.
                    if (ParentDialog.pendingTag != null) {
                        ParentDialog.pendingTag = "";
                    }
                    return;
                default:
            }
        }

        // Errors from an already detached dialog are caught and printed so they cannot abort the
        // connection callback.
        private void dismissConnectingDialog(ParentDialog dialog) {
            try {
                if (dialog.subscriptionManager.connectionDialog != null) {
                    if (dialog.subscriptionManager.connectionDialog.isShowing()) {
                        dialog.subscriptionManager.connectionDialog.dismiss();
                    }
                    dialog.subscriptionManager.connectionDialog = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(String endpoint) {
            System.gc();
            if (prefs == null) {
                prefs = new PrefsStore();
            }
            prefs.setAlreadyConnected(context, false);
            stopTimer();
            if (HomeFragment.homeInstance != null) {
                HomeFragment.homeInstance.refreshLayout();
            }
            if (ParentDialog.pendingTag != null) {
                ParentDialog.pendingTag = "";
            }
            prefs.setDeviceName(context, CommonUtils.getDeviceName());
            // Shows the disconnected status from index 4 of connection_array in a long toast built
            // from a custom layout.
            String t_statusText = context.getResources().getStringArray(R.array.connection_array)[4];

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.snakebarlayout, null);
            TextView text = (TextView) layout.findViewById(R.id.snacktext);
            text.setText(t_statusText);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            busy = false;
            timerRunning = false;
            // Sets each shared view, where present, to its idle state: the status reads "00:00",
            // the message is hidden, the cancel and unlock buttons are hidden, and the OK button
            // shows the text at index 6.
            if (uiState.titleView != null) {
                uiState.titleView.setText(context.getResources().getStringArray(R.array.connection_array)[4]);

            }
            if (uiState.statusView != null) {
                uiState.statusView.setText("00:00");
            }
            if (uiState.messageView != null) {
                uiState.messageView.setVisibility(View.INVISIBLE);
            }

            if (uiState.cancelButton != null) {
                uiState.cancelButton.setVisibility(View.GONE);
            }
            if (uiState.unlockButton != null) {
                uiState.unlockButton.setVisibility(View.INVISIBLE);
            }
            if (uiState.okButton != null) {
                uiState.okButton.setVisibility(View.VISIBLE);
                uiState.okButton.setText(context.getResources().getStringArray(R.array.connection_array)[6]);
            }
            if (uiState.fingerprintDialog != null) {
                if (uiState.fingerprintDialog.isShowing()) {
                    uiState.fingerprintDialog.dismiss();
                }
                uiState.fingerprintDialog = null;
            }
            // The pairing dialog shows the disconnected status, drops its connected flag and
            // closes its child dialog.
            if (connectionUi != null) {
                ParentDialog dialog = (ParentDialog) connectionUi;
                System.gc();
                if (dialog.stateView != null) {
                    dialog.stateView.setText(dialog.context.getResources().getStringArray(R.array.connection_array)[4]);
                }
                dialog.settingsHelper.setAlreadyConnected(dialog.context, false);
                if (dialog.childDialog != null) {
                    if (dialog.childDialog.isShowing()) {
                        dialog.childDialog.dismiss();
                    }
                    dialog.childDialog = null;
                }
                dialog.dismissChildDialog();
            }
            if (ParentDialog.pendingTag != null) {
                ParentDialog.pendingTag = "";
            }
            // Queues a check on the main thread that restarts advertising only when all of these
            // hold: the lock service is running, the stored device name equals the advertising id,
            // coarse location is granted, and either the subscription flag or the all-features
            // flag is set.
            new Handler().postAtTime(new Runnable() {
                public void run() {
                    if (isServiceRunning(context)) {
                        if (prefs.getDeviceName(context).equalsIgnoreCase(getDeviceId(context)) && context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {
                            if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context)) {
                                startAdvertising();
                            }
                        }
                    }
                }
            }, 200);
        }
    };

    /**
     * Marks the subscription as active and switches the home screen's spinner to the subscribed
     * labels, rendering each entry's HTML. The home instance must exist, because its fields are
     * used without a null check.
     */
    public void setupSubscriptionView() {
        prefs.setScbscription(context, true);
        prefs.setOneTimeVideoUse(context, true);
        prefs.setFirstTimeSubscription(context, true);
        HomeFragment home = HomeFragment.getHomeInstance();
        home.premiumIcon.setVisibility(View.GONE);
        int selected = prefs.getSpinnerValue(context);
        home.dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[selected]));
        String[] stringArray = context.getResources().getStringArray(R.array.num_arraySubscribed);
        Spanned[] spanneds = new Spanned[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            spanneds[i] = Html.fromHtml(stringArray[i]);
        }
        home.dropDownSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinnertext, spanneds));
        home.refreshSubscriptionState();
    }

    /**
     * Queries the subscription rows with subId equal to value. For each row it saves a copy with
     * sharedCount raised by one, for example 1.0 to 2.0, plus a device row linking the subId to
     * this device's advertising id. The query runs on the calling thread and the saves run on a
     * new thread.
     */
    public void incrementSubscription(String value, String id) {
        if (isOnline()) {
            if (dynamoMapper == null) {
                initDynamoDbMapper();
            }
            try {
                final HLSubscriptionTableDO getobj = new HLSubscriptionTableDO();
                HLSubscriptionTableDO hlSubscriptionTableDO = getobj;
                hlSubscriptionTableDO.setSubId(value);
                DynamoDBQueryExpression<HLSubscriptionTableDO> queryExpressions = new DynamoDBQueryExpression().withHashKeyValues(hlSubscriptionTableDO);
                queryExpressions.withConsistentRead(false);
                // isOnline has already relaxed StrictMode for this thread, so this blocking query
                // is allowed to run here.
                List<HLSubscriptionTableDO> list = dynamoMapper.query(HLSubscriptionTableDO.class, queryExpressions);
                for (int i = 0; i < list.size(); i++) {
                    final HLSubscriptionTableDO saveobj = new HLSubscriptionTableDO();

                    saveobj.setSubId(((HLSubscriptionTableDO) list.get(i)).getSubId());
                    saveobj.setAdvId(((HLSubscriptionTableDO) list.get(i)).getAdvId());
                    saveobj.setDevName(((HLSubscriptionTableDO) list.get(i)).getDevName());
                    saveobj.setSharedCount(Double.valueOf(((HLSubscriptionTableDO) list.get(i)).getSharedCount().doubleValue() + 1.0d));
                    saveobj.setSubSd(((HLSubscriptionTableDO) list.get(i)).getSubSd());
                    saveobj.setSubEd(((HLSubscriptionTableDO) list.get(i)).getSubEd());
                    saveobj.setRenewVal(((HLSubscriptionTableDO) list.get(i)).getRenewVal());
                    final HLDeviceTableDO deviceobj = new HLDeviceTableDO();
                    deviceobj.setSubId(value);
                    deviceobj.setAdvId(id);
                    deviceobj.setDevName(CommonUtils.getDeviceName());
                    // Save errors are only printed. The success path below runs without waiting
                    // for these writes.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                dynamoMapper.save(saveobj);
                                dynamoMapper.save(deviceobj);
                            } catch (AmazonClientException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
                // The view update and the "sussess_this" reply happen even when the query returned
                // no rows.
                setupSubscriptionView();
                notifySuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyNeedInternet();
            }
        } else {
            notifyNeedInternet();
        }
    }

    /**
     * Tears down every Nearby activity and the countdown. The endpoint is disconnected only when
     * one was recorded.
     */
    public void disconnect() {
        prefs.setAlreadyConnected(context, false);
        if (endpointId != null) {
            Nearby.getConnectionsClient(context).disconnectFromEndpoint(endpointId);
        }
        Nearby.getConnectionsClient(context).stopAdvertising();
        Nearby.getConnectionsClient(context).stopDiscovery();
        Nearby.getConnectionsClient(context).stopAllEndpoints();
        stopTimer();
    }

    /**
     * Parses "mm:ss" into the counters. For example, "01:00" gives 1 minute and 0 seconds. Any
     * previous executor is shut down first, and a new one starts only while timerRunning is false.
     */
    public void startCountdown(final String value) {
        String[] nearbyResponce = value.split(":");
        minutes = Integer.parseInt(nearbyResponce[0]);
        int sceondsLeft = seconds = Integer.parseInt(nearbyResponce[1]);
        minutesLeft = minutes;
        secondsLeft = sceondsLeft;
        if (timerExecutor != null) {
            timerExecutor.shutdown();
            timerExecutor = null;
        }
        if (!timerRunning) {
            timerExecutor = Executors.newSingleThreadScheduledExecutor();
            timerTask = new Runnable() {
                public void run() {
                    // An empty start text never starts ticking, and a null one would already have
                    // failed at the split above. The flag is set inside the task, so timerRunning
                    // turns true about 2 seconds after scheduling.
                    if (value != null && !value.isEmpty()) {
                        timerRunning = true;
                        // At 00:00 each tick returns without broadcasting, and the executor keeps
                        // firing until stopTimer shuts it down.
                        if (minutesLeft == 0 && secondsLeft == 0) {
                            return;
                        }
                        // A minute boundary moves to the next minute with 59 seconds. From "01:00"
                        // the first tick shows "00:59", and the next one shows "00:58".
                        if (secondsLeft == 0) {
                            minutesLeft--;
                            secondsLeft = 59;
                            if (minutesLeft <= 9) {
                                timeRemainText = "0" + minutesLeft + ":" + secondsLeft;
                            } else {
                                timeRemainText = minutesLeft + ":" + secondsLeft;
                            }
                            Intent intent = new Intent("Time_value_in_parant");
                            intent.putExtra("timeremainnew", timeRemainText);
                            context.sendBroadcast(intent);
                            return;
                        }
                        secondsLeft--;
                        // Adds leading zeros so both fields always have two digits. For example, 3
                        // minutes and 7 seconds becomes "03:07".
                        if (minutesLeft <= 9) {
                            if (secondsLeft <= 9) {
                                timeRemainText = "0" + minutesLeft + ":0" + secondsLeft;
                            } else {
                                timeRemainText = "0" + minutesLeft + ":" + secondsLeft;
                            }
                        } else if (secondsLeft <= 9) {
                            timeRemainText = minutesLeft + ":0" + secondsLeft;
                        } else {
                            timeRemainText = minutesLeft + ":" + secondsLeft;
                        }
                        // Uses the app-wide sendBroadcast, not LocalBroadcastManager, so the
                        // receiver of "Time_value_in_parant" has to be registered through the
                        // Context.
                        Intent i = new Intent("Time_value_in_parant");
                        i.putExtra("timeremainnew", timeRemainText);
                        context.sendBroadcast(i);
                    }
                }
            };
            ScheduledExecutorService scheduledExecutorService = timerExecutor;
            Runnable runnable = timerTask;
            long j = 1000;
            // The first tick comes after 2 s and then one tick each second. The ticks are counted,
            // not measured against a clock.
            scheduledExecutorService.scheduleAtFixedRate(runnable, 2000, j, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Looks up the trial row for this device's advertising id. A row is created only when none
     * exists, with share value 1 and renew value 0, and the local trial ticket is then stored as
     * "start*end*1", for example "S*E*1".
     */
    public void createTrial(final String stratdate, final String enddate) {
        if (isOnline()) {
            if (dynamoMapper == null) {
                initDynamoDbMapper();
            }
            try {
                HLTrialTableDO obj = new HLTrialTableDO();
                obj.setTriAdvId(getDeviceId(context));
                DynamoDBQueryExpression<HLTrialTableDO> query = new DynamoDBQueryExpression().withHashKeyValues(obj);
                query.withConsistentRead(false);
                List<HLTrialTableDO> list = dynamoMapper.query(HLTrialTableDO.class, query);
                if (list.size() == 0) {
                    final HLTrialTableDO a_obj = new HLTrialTableDO();
                    a_obj.setTriAdvId(getDeviceId(context));
                    a_obj.setTriDevSd(stratdate);
                    a_obj.setTriDevEd(enddate);
                    a_obj.setTriRenewVal(Double.valueOf(0.0d));
                    a_obj.setTriDevName(CommonUtils.getDeviceName());
                    a_obj.setTriShareVal(Double.valueOf(1.0d));
                    new Thread(new Runnable() {
                        public void run() {
                            // Save errors on this thread are not caught here. The ticket and view
                            // updates below do not wait for the save.
                            dynamoMapper.save(a_obj);
                        }
                    }).start();
                    prefs.setTrialTicket(context, stratdate + "*" + enddate + "*" + 1);
                    setupSubscriptionView();
                    notifySuccess();
                    return;
                }
                // An existing trial row counts as success, and no new row or ticket is written.
                notifySuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyNeedInternet();
            }
        } else {
            notifyNeedInternet();
        }
    }

    /**
     * For each row with this subId, the ticket is adopted only while its shared count is below the
     * sharing size. The ticket stores the count from before the increment, so a count of 1.0 with
     * a size of 3 stores "S*E*X*1.0" and then writes 2.0 to the table.
     */
    public void checkSubscription(String value, String stratdate, String enddate) {
        if (isOnline()) {
            if (dynamoMapper == null) {
                initDynamoDbMapper();
            }
            try {
                HLSubscriptionTableDO hlSubscriptionTableDO = new HLSubscriptionTableDO();
                HLSubscriptionTableDO getobj = hlSubscriptionTableDO;
                getobj.setSubId(value);
                DynamoDBQueryExpression<HLSubscriptionTableDO> queryExpressions = new DynamoDBQueryExpression().withHashKeyValues(getobj);
                queryExpressions.withConsistentRead(false);
                List<HLSubscriptionTableDO> list = dynamoMapper.query(HLSubscriptionTableDO.class, queryExpressions);
                for (int i = 0; i < list.size(); i++) {
                    if (((int) Math.round(((HLSubscriptionTableDO) list.get(i)).getSharedCount().doubleValue())) < prefs.getSharingSize(context)) {
                        prefs.setSubscriptionTicket(context, stratdate + "*" + enddate + "*" + value + "*" + ((HLSubscriptionTableDO) list.get(i)).getSharedCount());
                        prefs.setSubStartDate(context, stratdate);
                        prefs.setSubEndDate(context, enddate);
                        incrementSubscription(value, getDeviceId(context));
                    } else if (isTrialExpired()) {
                        notifySuccess();
                    } else {
                        notifyIdParent();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyNeedInternet();
            }
        } else {
            notifyNeedInternet();
        }
    }

    /**
     * Helpers that stop one Nearby activity each without touching the stored state.
     * resetConnection drops every endpoint.
     */
    public void stopAdvertising() {
        Nearby.getConnectionsClient(context).stopAdvertising();
    }

    public void resetConnection() {
        Nearby.getConnectionsClient(context).stopAllEndpoints();
    }

    public void stopDiscovery() {
        Nearby.getConnectionsClient(context).stopDiscovery();
    }

    /**
     * Builds a mapper from AWSMobileClient's credentials provider and configuration.
     * AWSMobileClient must already be initialised before the first table call.
     */
    public void initDynamoDbMapper() {
        AWSMobileClient mClient = AWSMobileClient.getInstance();
        dynamoMapper = DynamoDBMapper.builder().dynamoDBClient(new AmazonDynamoDBClient(mClient.getCredentialsProvider())).awsConfiguration(mClient.getConfiguration()).build();
    }

    /**
     * Returns the stored subscription flag that setupSubscriptionView turns on.
     */
    public boolean isTrialExpired() {
        return prefs.getScbscription(context);
    }

    /**
     * Any stored subscription ticket other than "ab" counts as subscribed.
     */
    public boolean isSubscribed() {
        return !prefs.getSubscriptionTicket(context).equalsIgnoreCase("ab");
    }

    /**
     * timerRunning is cleared only when an executor existed. A flag set without an executor stays
     * as it is.
     */
    public void stopTimer() {
        if (timerExecutor != null) {
            timerExecutor.shutdown();
            timerExecutor = null;
            timerRunning = false;
        }
    }

    /**
     * Returns the stored advertising id, which serves as this device's key in the trial and device
     * tables and in the advertised endpoint name.
     */
    public String getDeviceId(Context context) {
        if (prefs == null) {
            prefs = new PrefsStore();
        }
        return prefs.getAdvertisingId(context);
    }

    /**
     * The peer's payloadCallback removes the "&&##$$" prefix and starts its countdown from the
     * mm:ss text that follows.
     */
    public void sendTimerCommand(String value) {
        String message = "&&##$$" + value;
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)));
    }

    /**
     * Tells the peer to stop its countdown. It is sent after the child locks the device.
     */
    public void notifyTimerClosed() {
        String message = "timer_close_child";
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)));
    }


    /**
     * Maps a 1-based lock-screen choice to its alert text, so 1 gives the first string and 12 the
     * last. Any value outside 1 to 12, including 0, makes alertList.get throw
     * IndexOutOfBoundsException.
     */
    public String getAlertMessage(int position) {
        List<String> alertList = new ArrayList<>();
        alertList.add(context.getResources().getString(R.string.low_battery));
        alertList.add(context.getResources().getString(R.string.fake_call));
        alertList.add(context.getResources().getString(R.string.warnning_error));
        alertList.add(context.getResources().getString(R.string.siren));
        alertList.add(context.getResources().getString(R.string.black_screen));
        alertList.add(context.getResources().getString(R.string.customcap));
        alertList.add(context.getResources().getString(R.string.timesup_polite));
        alertList.add(context.getResources().getString(R.string.timesup_angry));
        alertList.add(context.getResources().getString(R.string.time_to_phone_back_polite));
        alertList.add(context.getResources().getString(R.string.time_to_phone_back_angry));
        alertList.add(context.getResources().getString(R.string.buddy_phone_back));
        alertList.add(context.getResources().getString(R.string.police_siren));
        return alertList.get(position - 1);
    }

    /**
     * Must run before any other method, because it sets context and prefs and registers
     * serviceReceiver for the five local actions. It also resets both static flags.
     */
    public void init(Context ctx) {
        context = ctx;
        IntentFilter filter = new IntentFilter();
        filter.addAction("custom-event-name");
        filter.addAction("service-start");
        filter.addAction("add_time");
        filter.addAction("list_send");
        filter.addAction("parent_list");
        LocalBroadcastManager.getInstance(context).registerReceiver(serviceReceiver, filter);
        busy = false;
        timerRunning = false;
        prefs = new PrefsStore();
    }

    /**
     * Allows network use on the calling thread, then tries a TCP connection to the app's probe
     * host and port. It blocks for up to 1.5 s, and any IOException, including a timeout, counts
     * as offline.
     */
    public boolean isOnline() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Socket sock = new Socket();
            InetSocketAddress socketaddress = new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort);
            sock.connect(socketaddress, (int) 1500);
            sock.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares running service class names with KidslockAppservices. On newer Android versions
     * getRunningServices lists only the caller's own services, which covers this check.
     */
    public boolean isServiceRunning(Context ctx) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (KidslockAppservices.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each request sends one fixed token that the peer's payloadCallback answers with its stored
     * trial or subscription ticket. The spellings must match the receiver's checks exactly.
     */
    public void requestChildTrial() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("android_trial_child".getBytes(Charsets.UTF_8)));
    }

    public void requestParentTrial() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("android_trail_parent".getBytes(Charsets.UTF_8)));
    }

    public void requestChildId() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("android_id_child".getBytes(Charsets.UTF_8)));
    }

    public void requestParentId() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("android_id_parent".getBytes(Charsets.UTF_8)));
    }

    /**
     * Tells the peer the check succeeded and opens the child dialog locally, so both devices end
     * at the same screen.
     */
    public void notifySuccess() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("sussess_this".getBytes(Charsets.UTF_8)));
        if (overlayListener != null) {
            ((ParentDialog) overlayListener).showChildDialog();
        }
    }

    /**
     * Sends "need_internet" to the peer and shows the connection message here, so both sides show
     * it at once.
     */
    public void notifyNeedInternet() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("need_internet".getBytes(Charsets.UTF_8)));
        if (overlayListener != null) {
            ((ParentDialog) overlayListener).showConnectionMessage();
        }
    }

    /**
     * Sends "id_parent" to the peer and shows the subscribe prompt here.
     */
    public void notifyIdParent() {
        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("id_parent".getBytes(Charsets.UTF_8)));
        if (overlayListener != null) {
            ((ParentDialog) overlayListener).onSubscribeRequested();
        }
    }

    /**
     * Advertises under "deviceName:advertisingId", the form discovery splits on ':'. The package
     * name is the service id, so only this app's discovery finds it. The mapper is rebuilt on
     * every call.
     */
    public void startAdvertising() {
        initDynamoDbMapper();
        String appId = CommonUtils.getDeviceName() + ":" + getDeviceId(context);
        String appIdentifier = context.getPackageName();
        Nearby.getConnectionsClient(context).startAdvertising(appId, appIdentifier, connectionCallback, new AdvertisingOptions(Strategy.P2P_POINT_TO_POINT)).addOnSuccessListener(new OnSuccessListener<Void>() {
            public void onSuccess(Void unused) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            // On failure it stops and tries again after 200 ms, with no limit on the number of
            // retries.
            public void onFailure(Exception e) {
                // Stop the current attempt and retry shortly
                stopAdvertising();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAdvertising();
                    }
                }, 200);
            }
        });
    }

    /**
     * Discovers peers under the same package-name service id and point-to-point strategy that
     * advertising uses. On failure the title shows status index 5.
     */
    public void startDiscovery() {
        String serviceId = context.getPackageName();
        Nearby.getConnectionsClient(context).startDiscovery(serviceId, discoveryCallback, new DiscoveryOptions(Strategy.P2P_POINT_TO_POINT)).addOnSuccessListener(new OnSuccessListener<Void>() {
            public void onSuccess(Void unused) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                TextView titleView = uiState.titleView;
                if (titleView != null) {
                    titleView.setText(context.getResources().getStringArray(R.array.connection_array)[5]);
                }
            }
        });
    }


    /**
     * Handles the local broadcasts that turn UI and service events into messages for the peer.
     * Each action runs only while busy is false, and most set busy for 700 ms, so repeated
     * broadcasts in that window are dropped.
     */
    public BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        public void onReceive(final Context receiverContext, Intent intent) {
            // Sent after a successful connection to the pending parent endpoint. It announces this
            // device's subscription state as parent_sub so the peer can start the ticket exchange.
            if (!busy && intent.getAction().equalsIgnoreCase("parent_list")) {
                busy = true;
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                if (!prefs.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("parent_sub:unlock_new".getBytes(Charsets.UTF_8)));
                } else {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("parent_sub:lock_new".getBytes(Charsets.UTF_8)));
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        busy = false;
                    }
                }, 700);
            } else if (!busy && intent.getAction().equalsIgnoreCase("custom-event-name")) {
                // Reports a completed lock to the peer. The parent's payloadCallback ignores this
                // token.
                busy = true;
                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("Lock sucsses".getBytes(Charsets.UTF_8)));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        busy = false;
                    }
                }, 700);
            } else if (!busy && intent.getAction().equalsIgnoreCase("service-start")) {
                // Locking needs both the overlay permission and usage access. If either is
                // missing, the peer is told which one (needUsageOverlay, Needoverlay or
                // needUsageAc) and the method returns before busy is set.
                if (Settings.canDrawOverlays(context) || prefs.getUsageAccess(context)) {
                    if (Settings.canDrawOverlays(context)) {
                        if (prefs.getUsageAccess(context)) {
                            prefs.setChildTimeActive(context, false);
                            prefs.setAlreadyConnected(context, true);
                            busy = true;
                            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                            // Reads "Timerenable" straight from the "MyPreferences" file. If it is
                            // already true, this device reports "Sevice Running" instead of
                            // locking again.
                            if (sharedPreferences.contains("Timerenable") ? sharedPreferences.getBoolean("Timerenable", false) : false) {
                                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("Sevice Running".getBytes(Charsets.UTF_8)));
                            } else {
                                if (prefs == null) {
                                    prefs = new PrefsStore();
                                }
                                // Enables the timer, closes the remote-control dialog and its
                                // child dialog, stops any countdown and sends the user to the home
                                // screen.
                                prefs.setTimerEnable(context, true);
                                prefs.setTimerOn(context, false);
                                if (uiState.remoteControlDialog != null) {
                                    if (uiState.remoteControlDialog.isShowing()) {
                                        if (uiState.remoteControlDialog.childDialog != null) {
                                            if (uiState.remoteControlDialog.childDialog.isShowing()) {
                                                uiState.remoteControlDialog.childDialog.dismiss();
                                            }
                                            uiState.remoteControlDialog.childDialog = null;
                                        }
                                        uiState.remoteControlDialog.dismiss();
                                    }
                                    uiState.remoteControlDialog = null;
                                }
                                stopTimer();
                                Intent startMain = new Intent("android.intent.action.MAIN");
                                startMain.addCategory("android.intent.category.HOME");
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startMain);

                                // The main service is started 400 ms later on a Timer thread,
                                // using the receiver's context. On API 26 and above it is started
                                // as a foreground service.
                                new Timer().schedule(new TimerTask() {
                                    public void run() {
                                        Intent serviceIntent = new Intent(receiverContext, MainService.class);
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            receiverContext.startForegroundService(serviceIntent);
                                        } else {
                                            receiverContext.startService(serviceIntent);
                                        }
                                    }
                                }, 400);
                                // After "DeviceLocked", the service count, timer flag, timer value
                                // and time count are reset. The peer is then told to close its
                                // countdown.
                                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("DeviceLocked".getBytes(Charsets.UTF_8)));
                                KidslockAppservices.timeCount = 0;
                                prefs.setTimerOn(context, false);
                                prefs.setTimerValue(context, 0);
                                prefs.setTimeCount(context, 0);
                                notifyTimerClosed();
                            }
                        } else {
                            Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("needUsageAc".getBytes(Charsets.UTF_8)));

                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                busy = false;
                            }
                        }, 700);
                    } else {
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("Needoverlay".getBytes(Charsets.UTF_8)));
                        return;
                    }
                } else {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("needUsageOverlay".getBytes(Charsets.UTF_8)));

                    return;
                }
            } else if (!busy && intent.getAction().equalsIgnoreCase("add_time")) {
                busy = true;
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                // Adds the sent amount to the stored timer value, for example 900 + 300 = 1200.
                // Before storing the new lock-screen choice it saves the previous one, so the home
                // screen receives both the old and the new value.
                int timetoAdd = prefs.getTimerValue(receiverContext);
                timetoAdd += intent.getIntExtra("timer_value", 0);
                prefs.setTimerValue(context, timetoAdd);
                int lockScreenTheme = prefs.getSetLockScreenCount(context);
                prefs.setLockScreenCount(context, intent.getIntExtra("function_selected", 0));
                prefs.setNextCount(context, prefs.getSetLockScreenCount(context));
                prefs.setLockThemeNew(context, getAlertMessage(prefs.getSetLockScreenCount(context)));
                if (HomeFragment.homeInstance != null) {
                    HomeFragment home = HomeFragment.homeInstance;
                    home.setLockCount(lockScreenTheme);
                    home.setLockOption(home.prefsStore.getSetLockScreenCount(home.context));
                }
                // Confirms the change to the peer. The peer's payloadCallback accepts this token
                // without doing anything.
                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("time_added_sucsses".getBytes(Charsets.UTF_8)));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        busy = false;
                    }
                }, 700);
            } else if (!busy && intent.getAction().equalsIgnoreCase("list_send")) {
                // Sent after a connection that did not match pendingTag. It sends the remaining
                // time if the timer is on, then the child_sub state, then one JSON AppImage per
                // locked app, and ends with the "zz:" marker.
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                busy = true;
                SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                if (sharedPreferences.contains("timeron") ? sharedPreferences.getBoolean("timeron", false) : false) {
                    if (remainingTime != null && !remainingTime.isEmpty()) {
                        sendTimerCommand(remainingTime);
                    }
                }
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                if (!prefs.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("child_sub:unlock_new".getBytes(Charsets.UTF_8)));
                } else {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes("child_sub:lock_new".getBytes(Charsets.UTF_8)));
                }

                // Apps whose icon cannot be loaded are skipped. Everything else is sent in the
                // order the locked list returns.
                if (prefs.getLockedApps(context) != null && prefs.getLockedApps(context).size() > 0) {
                    final int length = prefs.getLockedApps(context).size();
                    if (prefs == null) {
                        prefs = new PrefsStore();
                    }

                    for (int i = 0; i < length; i++) {
                        AppImage appInfo = new AppImage();
                        appInfo.name = prefs.getLockedApps(context).get(i);

                        String appPackageName = prefs.getLockedApps(context).get(i);

                        Drawable appIcon;
                        try {
                            appIcon = FingerprintHelper.getInstance().localPackageManager.getApplicationIcon(appPackageName);
                        } catch (PackageManager.NameNotFoundException ex) {
                            ex.printStackTrace();
                            appIcon = null;
                        }
                        if (appIcon == null) {
                            continue;
                        }

                        Bitmap bitmap;
                        // A drawable with no intrinsic size is drawn onto a 1×1 bitmap. Otherwise
                        // it is drawn at half its intrinsic width and height before scaling to
                        // 100×100.
                        if (appIcon.getIntrinsicWidth() <= 0 || appIcon.getIntrinsicHeight() <= 0) {
                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        } else {
                            bitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth() / 2, appIcon.getIntrinsicHeight() / 2, Bitmap.Config.ARGB_8888);
                        }

                        Canvas canvas = new Canvas(bitmap);
                        appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        appIcon.draw(canvas);

                        Bitmap iconBm = null;
                        if (bitmap == null || bitmap.isRecycled()) {
                            iconBm = Bitmap.createBitmap(bitmap);
                        } else {
                            iconBm = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        }

                        ByteArrayOutputStream blob = new ByteArrayOutputStream();
                        try {
                            int screenLayout = context.getResources().getConfiguration().screenLayout;
                            boolean larg = false;
                            boolean hdpi = false;
                            // The low four bits of screenLayout are the size class, where 3 and
                            // above means large or extra-large. Only those screens are then
                            // checked against the listed densities.
                            if ((screenLayout & 15) >= 3) {
                                larg = true;
                            }
                            DisplayMetrics dm = new DisplayMetrics();
                            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                            if (larg) {
                                int densityDpi = dm.densityDpi;
                                if (densityDpi == 160 || densityDpi == 213 || densityDpi == 240 || densityDpi == 280
                                        || densityDpi == 320 || densityDpi == 400 || densityDpi == 480
                                        || densityDpi == 560 || densityDpi == 640) {
                                    hdpi = true;
                                }
                            }
                            // Large screens with a standard density get full quality icons
                            if (hdpi) {
                                iconBm.compress(Bitmap.CompressFormat.WEBP, 100, blob);
                            } else {
                                iconBm.compress(Bitmap.CompressFormat.WEBP, 60, blob);
                            }
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }

                        // If compression failed, the stream stays empty and the AppImage is sent
                        // with empty icon data.
                        byte[] arrayImage = blob.toByteArray();
                        appInfo.data = arrayImage;
                        String jsonString = new Gson().toJson(appInfo);
                        Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(jsonString.getBytes(Charsets.UTF_8))).addOnSuccessListener(new OnSuccessListener<Void>() {
                            public void onSuccess(Void unused) {
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            public void onFailure(Exception e) {
                            }
                        });
                    }
                }

                // The marker tells the parent that this batch of icons is complete and carries the
                // stored video setting as a boolean string.
                String message = "zz:" + prefs.getVideoSet(context);
                Nearby.getConnectionsClient(context).sendPayload(endpointId, Payload.fromBytes(message.getBytes(Charsets.UTF_8)));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        busy = false;
                    }
                }, 700);
            }
        }
    };
}
