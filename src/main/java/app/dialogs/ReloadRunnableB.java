/*
 * Runnable that calls the owner's showSubscriptionExpired for the given SettingsSyncTask, on
 * whatever thread runs it.
 */
package app.dialogs;

public class ReloadRunnableB implements Runnable {
    public final ParentActivity.SettingsSyncTask task;

    public ReloadRunnableB(ParentActivity.SettingsSyncTask settingsSyncTask) {
        this.task = settingsSyncTask;
    }

    public void run() {
        this.task.owner.showSubscriptionExpired();
    }
}
