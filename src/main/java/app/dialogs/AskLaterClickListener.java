/*
 * Handles the tap on a rate dialog's ask-later button. After a one-shot guard, it records in the
 * MyPreferences store that the user chose to be asked later. It then computes an end date some
 * days ahead, saves that date as a dd/MM/yyyy string, and dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.common.UiHelper;
import app.billing.lock.PrefsStore;

public class AskLaterClickListener implements View.OnClickListener {


    public final RateUsDialog2 dialog;

    public AskLaterClickListener(RateUsDialog2 dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // canClick is cleared before any work, so a second tap that arrives before the dialog
        // closes does nothing.
        if (this.dialog.canClick) {
            this.dialog.canClick = false;
            this.dialog.animateClick(view);
            PrefsStore utils = this.dialog.utils;
            Context context = this.dialog.context;
            Objects.requireNonNull(utils);
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("ASKMELATER10DAYS", true);
            editor.apply();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            utils = this.dialog.utils;
            context = this.dialog.context;
            Objects.requireNonNull(utils);
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // Ten days is the default, and a stored ASKMELATERDAYSFIREBASE value replaces it; for
            // example, a stored 3 gives an end date three days from now.
            int days = 10;
            if (sharedPreferences.contains("ASKMELATERDAYSFIREBASE")) {
                days = sharedPreferences.getInt("ASKMELATERDAYSFIREBASE", 10);
            }
            // Field 5 is Calendar.DATE, so this moves the calendar forward by that many whole
            // days.
            calendar.add(5, days);
            utils = this.dialog.utils;
            context = this.dialog.context;
            String endDate = simpleDateFormat.format(calendar.getTime());
            Objects.requireNonNull(utils);
            UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "ASKMELATEREND_DATE", endDate);
            this.dialog.dismiss();
        }
    }


}
