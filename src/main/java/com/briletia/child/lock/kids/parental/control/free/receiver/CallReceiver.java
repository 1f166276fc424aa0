/*
 * Pauses the lock while a call rings and restores it when the phone returns to idle, acting only
 * when PrefsStore.getCallReceive is true. On ringing it dismisses MainService's PIN dialog and,
 * with the timer enabled, stops MainService and Homecallservice and saves FullLockforCall. On
 * idle, if that flag is set, it either reopens PasswordAsk (when a PIN dialog was pending) or
 * restarts the services, then resets the flag. Static fields here and in MainService and
 * PasswordAsk carry state between broadcasts.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.briletia.child.lock.kids.parental.control.free.activity.PasswordAsk;
import com.briletia.child.lock.kids.parental.control.free.services.Homecallservice;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.common.UiHelper;
import app.lock.ui.HomeFragment;
import app.billing.lock.PrefsStore;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Last state handled, kept static so it persists between broadcasts; its initial value matches
     * none of the three TelephonyManager states, so the first broadcast of any state is acted on.
     */
    public static String lastPhoneState = "ab";
    // when the call comes: stop lock; we will resume later
    public static boolean lockPendingAfterCall;
    public PrefsStore callHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        callHelper = new PrefsStore();

        if (callHelper.getCallReceive(context)) {
            if (intent.getStringExtra("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Repeated broadcasts for the same state are ignored; only a change of state runs
                // this block.
                if (!lastPhoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    lastPhoneState = TelephonyManager.EXTRA_STATE_RINGING;
                    // Dismiss the lock dialog and remember the lock was active before stopping the lock services.
                    if (PasswordAsk.launchServiceOnStop) {
                        if (MainService.pinDialog != null) {
                            // Here the pending mark is set whenever a dialog object exists, even a
                            // hidden one; in the else branch below only a showing dialog counts.
                            lockPendingAfterCall = true;
                            if (MainService.pinDialog.isShowing()) {
                                // Both flags are set before dismiss() so they already hold when
                                // the dismissal is handled.
                                MainService.ignoreDismiss = true;
                                MainService.pinUnlocked = true;
                                MainService.pinDialog.dismiss();
                            }
                            MainService.pinDialog = null;
                        }
                        PasswordAsk.launchServiceOnStop = false;
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK is needed because a receiver's context has no activity task to
                        // start from.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);
                    } else if (MainService.pinDialog != null) {
                        if (MainService.pinDialog.isShowing()) {
                            lockPendingAfterCall = true;
                            MainService.ignoreDismiss = true;
                            MainService.pinUnlocked = true;
                            MainService.pinDialog.dismiss();
                        }
                        MainService.pinDialog = null;
                    }
                    // Set again whichever branch ran, so they hold even when no dialog existed.
                    MainService.ignoreDismiss = true;
                    MainService.pinUnlocked = true;
                    // Only with the timer enabled are the services stopped and FullLockforCall
                    // saved; otherwise the idle branch finds the flag false and does nothing.
                    if (callHelper.getTimerEnable(context)) {
                        context.stopService(new Intent(context, MainService.class));
                        context.stopService(new Intent(context, Homecallservice.class));
                        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "FullLockforCall", true);
                    }
                }
            } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (!lastPhoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    lastPhoneState = TelephonyManager.EXTRA_STATE_IDLE;
                    // FullLockforCall marks that the ringing branch stopped the services; without
                    // it idle changes nothing.
                    if (context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("FullLockforCall", false)) {
                        // Example: ringing with the timer on and a PIN dialog showing sets both
                        // markers, so idle reopens PasswordAsk here instead of restarting
                        // services.
                        if (lockPendingAfterCall) {
                            lockPendingAfterCall = false;
                            PasswordAsk.launchServiceOnStop = true;
                            MainService.ignoreDismiss = false;
                            // Any timer dialog left on the home fragment is closed and released
                            // before the password screen opens.
                            if(HomeFragment.homeInstance != null) {

                                if(HomeFragment.timerDialog != null){
                                    if(HomeFragment.timerDialog.isShowing()) {
                                        HomeFragment.timerDialog.dismiss();
                                    }
                                    HomeFragment.timerDialog = null;

                                }
                            }
                            Intent myIntent = new Intent(context, PasswordAsk.class);
                            // CLEAR_TASK with NEW_TASK replaces the whole task, leaving
                            // PasswordAsk as its only activity.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(myIntent);

                        } else {
                            // Restart the lock services; fall back to the password screen if they cannot be started
                            try {
                                // If starting either service throws, the catch opens the password
                                // screen instead.
                                callHelper.setTimerEnable(context, true);
                                context.startService(new Intent(context, MainService.class));
                                // Homecallservice is restarted only on Android O and later, as a
                                // foreground service.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService( new Intent(context, Homecallservice .class));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                PasswordAsk.launchServiceOnStop = true;
                                Intent myIntent = new Intent(context, PasswordAsk.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(myIntent);
                            }
                        }
                        // Both outcomes end with the pending mark cleared, the timer flag on and
                        // FullLockforCall reset.
                        lockPendingAfterCall = false;
                        callHelper.setTimerEnable(context, true);
                        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "FullLockforCall", false);
                    }
                }
            } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                //A call is dialing, active or on hold
                if (!lastPhoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // Off-hook only records the state; since it then differs from IDLE, the idle
                    // after a call is still handled, and a later RINGING runs the ringing block
                    // again.
                    lastPhoneState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                }
            }
        }
    }


}
