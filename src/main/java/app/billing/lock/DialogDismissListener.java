/*
 * When the dialog it is attached to is dismissed, reapplies a fixed system UI visibility value to
 * the window of the shared helper's theme preview dialog.
 */
package app.billing.lock;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final FingerprintHelper helper;

   public DialogDismissListener(FingerprintHelper owner) {
      this.helper = owner;
   }

   public void onDismiss(DialogInterface dialog) {
      // Failures, such as a null dialog or window, are printed and ignored.
      try {
         helper.themePreviewDialog.getWindow().getDecorView().setSystemUiVisibility(8448);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
