package com.briletia.child.lock.kids.parental.control.free.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system-dialog close broadcast that the home and recent-apps keys send, and tells
 * the listener which key was pressed.
 */
public class ExitWatcher {
    public Context context;
    public OnExitListener listener;
    public Monitor monitor;

    /**
     * The receiver is built here but receives nothing until startWatch registers it.
     */
    public ExitWatcher(Context context) {
        this.context = context;
        this.monitor = new Monitor();
    }

    public void startWatch() {
        // Set listener before this is called, because onReceive calls it with no null check.
        context.registerReceiver(monitor, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * The broadcast's "reason" extra is "homekey" for the home key and "recentapps" for the
     * recent-apps key; other reasons are ignored.
     */
    public class Monitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be absent; comparing from the literal side lets a null reason match
            // neither branch.
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                listener.onExit();
            } else if ("recentapps".equals(reason)) {
                listener.onSecondaryExit();
            }
        }
    }
}
