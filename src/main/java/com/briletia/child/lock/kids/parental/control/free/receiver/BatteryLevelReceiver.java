/*
 * Starts KidslockAppservices on any broadcast while the "timeron" flag in MyPreferences is true.
 * The intent itself is never inspected, and the flag is read fresh on each call.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

          final  SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            Boolean timerenable;
            // A missing key counts as false, so nothing starts until the flag has been saved as
            // true.
            if(pref.contains("timeron")) {
                timerenable = pref.getBoolean("timeron", false);

            }
                else {
                timerenable = false;

            }
              if (timerenable == true) {
                    //Start Service
                    Intent startServiceIntent = null;
                    // From Android O the service must be started with startForegroundService;
                    // older versions use a plain startService with the same intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startServiceIntent = new Intent(context, KidslockAppservices.class);
                        context.startForegroundService( startServiceIntent);

                    } else {
                        startServiceIntent = new Intent(context, KidslockAppservices.class);
                        context.startService( startServiceIntent);
                    }
                }




            }


}
