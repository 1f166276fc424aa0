package app.lock.callbacks;

import android.content.DialogInterface;

import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

@SuppressWarnings("NestedClass")
public class ResetFlagsClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public ResetFlagsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Clears the open-dialog mark and every free-trial flag, so no trial-specific analytics event
    // can fire until they are set again.
    activity.appState.dialogOpen = false;
    activity.appState.appFreeTrial = false;
    activity.appState.minuteFreeTrial = false;
    activity.appState.themeFreeTrial = false;
    activity.appState.remoteFreeTrialAlt = false;
    activity.appState.freqFreeTrial = false;
    dialog.dismiss();
  }
}
