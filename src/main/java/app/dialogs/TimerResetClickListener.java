/*
 * Reset button for ActivateTimerDialog2. Only when appSession.scheduleReset(2000) returns true
 * does it show 00:00, hide the message, relabel the OK button to the start text, mark child time
 * inactive, and send a UTF-8 "lock" command to remoteId over a Nearby Connections client.
 */
package app.dialogs;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.google.android.gms.nearby.Nearby;

import app.common.UiHelper;

public class TimerResetClickListener implements View.OnClickListener {
    public final ActivateTimerDialog2 owner;

    public TimerResetClickListener(ActivateTimerDialog2 owner) {
        this.owner = owner;
    }

    @Override public void onClick(View view) {
        if (owner.appSession.scheduleReset(2000)) {
            owner.appSession.statusView.setText("00:00");
            owner.appSession.messageView.setVisibility(View.INVISIBLE);
            owner.appSession.okButton.setText(owner.context.getResources().getString(R.string.timer_start));
            owner.prefs.setChildTimeActive(owner.context, false);
            UiHelper.sendCommand("lock", com.google.common.base.Charsets.UTF_8, Nearby.getConnectionsClient(owner.context), owner.remoteId);
        }
    }
}
