/*
 * Clears MainActivity's cached hint-animation dialog reference when that dialog is dismissed, so
 * the next request builds a fresh one; with no cached dialog nothing changes.
 */
package app.lock.callbacks;

import android.content.DialogInterface;

import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

@SuppressWarnings("NestedClass")
public class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final MainActivity activity;

  public DialogDismissListener(MainActivity a) {
    activity = a;
  }

  @Override
  public void onDismiss(DialogInterface di) {
    if (activity.appState.hintAnimationDialog != null) {
      activity.appState.hintAnimationDialog = null;
    }
  }
}
