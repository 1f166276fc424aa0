/*
 * Refreshes the home screen from stored preferences. Subscribers have premium badges, the upgrade
 * button and try-rows hidden, their status and layout rebuilt, and the video indicator set.
 * Non-subscribers get their app count resynced only when no timer or service call is active, and
 * then their status updated. It reads and writes the shared FingerprintHelper's dialogOpen and
 * appCount, which the dialog listeners clear.
 */
package app.lock.ui;

import android.content.Context;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;

public class UiRefreshRunnable implements Runnable {
    public final HomeFragment activity;
    /**
     * All preference reads in run use this context rather than the fragment's own.
     */
    public final Context context;

    public UiRefreshRunnable(HomeFragment activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override public void run() {
        // Subscribers: all premium badges and try-rows are hidden, then the state is rebuilt and an
        // ended subscription gets its paywall (updateStatus).
        if (activity.prefsStore.getScbscription(context)) {
            activity.premiumView1.setVisibility(View.GONE);
            activity.premiumView2.setVisibility(View.GONE);
            activity.premiumView3.setVisibility(View.GONE);
            activity.premiumView4.setVisibility(View.GONE);
            activity.premiumView5.setVisibility(View.GONE);
            activity.premiumView6.setVisibility(View.GONE);
            activity.premiumView7.setVisibility(View.GONE);
            activity.premiumView8.setVisibility(View.GONE);
            activity.premiumView9.setVisibility(View.GONE);
            activity.premiumView10.setVisibility(View.GONE);
            activity.premiumView11.setVisibility(View.GONE);
            activity.premiumView12.setVisibility(View.GONE);
            activity.premiumButton.setVisibility(View.GONE);
            // rootView has to be non-null, so the task must run while the fragment's view exists.
            activity.rootView.findViewById(R.id.rel_try1).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try2).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try3).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try4).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try5).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try6).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try7).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try8).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try9).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try10).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try11).setVisibility(View.GONE);
            activity.rootView.findViewById(R.id.rel_try12).setVisibility(View.GONE);
            activity.updateStatus();
            activity.refreshLayout();
            // INVISIBLE keeps the indicator's layout space, so the surrounding views do not shift
            // when it toggles.
            if (activity.prefsStore.getVideoSet(context))
                activity.videoIndicator.setVisibility(View.VISIBLE);
            else
                activity.videoIndicator.setVisibility(View.INVISIBLE);
        } else {
            // An active timer or a pending service call skips the sync. A pending service call is
            // consumed here, so the next run can sync. Example: timer off and service call true
            // clears the flag without syncing.
            if (activity.prefsStore.getTimerOn(context) || activity.prefsStore.getServiceCall(context)) {
                if (activity.prefsStore.getServiceCall(context))
                    activity.prefsStore.setServiceCall(context, false);
            } else if (activity.prefsStore.getAppCount(context) > 1) {
                if (!activity.fingerprintHelper.dialogOpen) {
                    if (activity.fingerprintHelper.appCount != activity.prefsStore.getAppCount(context)) {
                        activity.fingerprintHelper.appCount = activity.prefsStore.getAppCount(context);
                        activity.updateAppCount();
                    } else if (activity.prefsStore.getStopSession(context)) {
                        activity.prefsStore.setStopSession(context, false);
                        activity.fingerprintHelper.appCount = activity.prefsStore.getAppCount(context);
                        activity.updateAppCount();
                    }
                }
            }
            // updateStatus runs for non-subscribers on every path, including runs where the sync
            // was skipped.
            activity.updateStatus();
        }
    }
}
