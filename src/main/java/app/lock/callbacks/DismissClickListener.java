/*
 * Dialog button handler that clears the dialogOpen mark on the FingerprintHelper singleton and
 * then dismisses the dialog, whichever button was pressed.
 */
package app.lock.callbacks;

import android.content.DialogInterface;

import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.billing.lock.FingerprintHelper;

@SuppressWarnings("NestedClass")
public class DismissClickListener implements DialogInterface.OnClickListener {

  public DismissClickListener(MainActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();
    fingerprintHelper.dialogOpen = false;
    dialog.dismiss();
  }
}
