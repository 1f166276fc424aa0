package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Install" on the FAQ dialog's own promotion, shown until an ad loads: opens the app's store
 * page, in the Play Store app when there is one, otherwise on the web.
 */
public class FaqInstallClickListener implements View.OnClickListener {
    public final FaqDialog owner;

    public FaqInstallClickListener(FaqDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // market: links need an app that handles them; without one, startActivity throws
            // ActivityNotFoundException and the web page is opened instead.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Same package name as above, so both links reach the same store page.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + owner.context.getPackageName())));
        }
    }
}
