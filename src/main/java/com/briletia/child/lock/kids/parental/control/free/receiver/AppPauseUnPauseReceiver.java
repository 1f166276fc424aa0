/*
 * Tracks whether the system has suspended this app: the suspend and unsuspend broadcasts set
 * KidslockAppservices.isPackageSuspended to true or false.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

public class AppPauseUnPauseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // These package-suspension actions exist only from Android 9 (API 28), so older versions
        // ignore every broadcast.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) {
            if (intent.getAction().equals("android.intent.action.MY_PACKAGE_SUSPENDED")) {
                KidslockAppservices.isPackageSuspended = true;
            }
            if (intent.getAction().equals("android.intent.action.MY_PACKAGE_UNSUSPENDED")) {
                KidslockAppservices.isPackageSuspended = false;
            }
        }
    }

}
