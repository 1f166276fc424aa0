/*
 * "Rate" button for RateUsDialog. On the first tap it animates the button, then after 150 ms opens
 * the app's store page. It records that the prompt should not be shown again along with the
 * current version code, then closes the dialog.
 */
package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import app.common.UiHelper;

public class RateAppClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public RateAppClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // One-shot guard shared with the other buttons, so repeated taps are ignored.
        if (owner.backAllowed) {
            owner.backAllowed = false;
            RateUsDialog.animateButton(owner, v);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    try {
                        owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.context.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + owner.context.getPackageName())));
                    }
                    UiHelper.putBoolean(owner.context, "MyPreferences", Context.MODE_PRIVATE, "rateusdontshow", true);
                    try {
                        // Stores the installed version code under "RATEUSHOWBUILDNO". If the
                        // package lookup fails, the error is only printed and the dialog still
                        // closes.
                        PackageInfo packageInfo = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0);
                        Context context = owner.context;
                        int versionCode = packageInfo.versionCode;
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
                        editor.putInt("RATEUSHOWBUILDNO", versionCode);
                        editor.apply();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    owner.dismiss();
                }
            }, 150);
        }
    }
}
