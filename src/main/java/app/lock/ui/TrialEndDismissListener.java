package app.lock.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs when the trial offer dialog closes: starts the trial and stores its start and end stamps.
 */
public class TrialEndDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public final Date date;

    public TrialEndDismissListener(HomeFragment activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialogHelper.dialogShowing = false;
        DateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        String start = formatter1.format(date);
        // Trial length comes from the remote day count; 7 days gives 7 * 86400000 ms past the
        // start. The product is int arithmetic, so about 25 days or more overflows.
        String endDate = formatter1.format(new Date(date.getTime() + activity.prefs.getTrialDaysRemote(activity.
                context) * 24 * 60 * 60 * 1000));

        activity.context.getSharedPreferences("MyPreferences", 0).edit().putBoolean("showtrial", false).apply();
        activity.prefs.setScbscription(activity.context, true);
        activity.prefs.setOneTimeVideoUse(activity.context, true);
        activity.prefs.setStartDate(activity.context, start);
        activity.prefs.setEndDate(activity.context, endDate);
        activity.prefs.setAllFeaturesUnlock(activity.context, true);
        // The ticket packs start, end and a count with "*" separators, e.g. "01/02/2024
        // 10:00:00*08/02/2024 10:00:00*1".
        activity.prefs.setTrialTicket(activity.context, start + "*" + endDate + "*" + 1);
        activity.updateTrialInfo(start, endDate, 1,
                0);

        // refresh the main fragment
        Fragment f = activity.s.a("main");
        // Detach then re-attach the "main" fragment so it redraws with the trial state just saved.
        b.m.a.j localFragmentManager1 = activity.s;
        b.m.a.a_2 ft = new b.m.a.a_2(localFragmentManager1);
        ft.d(f);
        ft.b(new b.m.a.p.a_2(7, f));
        ft.j();
    }
}
