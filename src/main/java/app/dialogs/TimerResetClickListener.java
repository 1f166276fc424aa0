package app.dialogs;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;

import d.b.c.a.UiHelper;

public class TimerResetClickListener implements View.OnClickListener {
    public final ActivateTimerDialog2 owner;

    public TimerResetClickListener(ActivateTimerDialog2 owner) {
        this.owner = owner;
    }

    @Override public void onClick(View view) {
        // Ignores taps less than 2000 ms after the last allowed one.
        if (owner.appSession.isClickAllowed(2000)) {
            // Resets the display to 00:00 and marks the timer as no longer running.
            owner.appSession.timerText.setText("00:00");
            owner.appSession.timerIndicator.setVisibility(View.INVISIBLE);
            owner.appSession.timerButtonText.setText(owner.context.getResources().getString(R.string.timer_start));
            owner.prefs.setTimerRunning(owner.context, false);
            UiHelper.P("lock", d.f.d.a.a_2.a, d.f.b.c.j.a_2.a(owner.context), owner.remoteId);
        }
    }
}
