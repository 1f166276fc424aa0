/*
 * Dialog button handler that opens the system app-details settings screen for one fixed package,
 * starting it through the owning dialog's activity, then dismisses the dialog that was clicked.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final VideoPermissionDialog state;

    public AppSettingsClickListener(VideoPermissionDialog state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int ignored) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI has scheme "package" and the package name as its scheme-specific part; the
        // details screen reads the app to show from this data.
        intent.setData(Uri.fromParts("package", "com.briletia.child.lock.kids.parental.control.free", null));
        this.state.activity.startActivity(intent);
        dialog.dismiss();
    }
}
