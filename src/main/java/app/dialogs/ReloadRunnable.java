/*
 * Runnable that calls showSubscriptionExpired on the owner of the given SettingsSyncTask, on
 * whichever thread runs it.
 */
package app.dialogs;

public class ReloadRunnable implements Runnable {
    public final ParentActivity.SettingsSyncTask task;

    public ReloadRunnable(ParentActivity.SettingsSyncTask settingsSyncTask) {
        this.task = settingsSyncTask;
    }

    public void run() {
        this.task.owner.showSubscriptionExpired();
    }
}
