/*
 * When the trial dialog closes, starts a trial from the given date: it formats that date as the
 * start, adds the remote trial day count to get the end, stores both plus a combined ticket and
 * several unlock flags, passes them to updateTrialInfo, and then rebuilds the fragment tagged
 * "main" so it redraws with the new state.
 */
package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrialEndDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public final Date date;

    public TrialEndDismissListener(HomeFragment activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.fingerprintHelper.dialogOpen = false;
        // A fixed pattern with Locale.US gives the start and end strings the same layout on every
        // device, whatever its locale.
        DateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        String start = formatter1.format(date);
        // Trial length comes from the remote day count; 7 days gives 7 * 86400000 ms past the
        // start (the last factor is long, so 25 days or more do not overflow).
        String endDate = formatter1.format(new Date(date.getTime() + activity.prefsStore.getTrialDaysRemote(activity.
                context) * 24 * 60 * 60 * 1000L));

        // Clears the "showtrial" key in the "MyPreferences" file directly, separately from
        // prefsStore.
        activity.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("showtrial", false).apply();
        activity.prefsStore.setScbscription(activity.context, true);
        activity.prefsStore.setOneTimeVideoUse(activity.context, true);
        activity.prefsStore.setStartDate(activity.context, start);
        activity.prefsStore.setEndDate(activity.context, endDate);
        activity.prefsStore.setAllFeaturesUnlock(activity.context, true);
        // The ticket joins start, end and the literal 1 with asterisks, in the pattern
        // start*end*1.
        activity.prefsStore.setTrialTicket(activity.context, start + "*" + endDate + "*" + 1);
        activity.updateTrialInfo(start, endDate, 1,
                0);

        // refresh the main fragment
        Fragment f = activity.getParentFragmentManager().findFragmentByTag("main");
        androidx.fragment.app.FragmentManager localFragmentManager1 = activity.getParentFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = localFragmentManager1.beginTransaction();
        // Detaching and re-attaching in one transaction makes the fragment tear down and rebuild
        // its view.
        ft.detach(f);
        ft.attach(f);
        ft.commit();
    }
}
