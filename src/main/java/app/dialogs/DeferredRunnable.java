/*
 * Runnable that, when run, asks the owner of the given settings sync task to show its
 * subscription-expired message.
 */
package app.dialogs;

public class DeferredRunnable implements Runnable {

    public final SettingsDialog.SettingsSyncTask callback;

    public DeferredRunnable(SettingsDialog.SettingsSyncTask task){
        callback = task;
    }

    @Override
    public void run() {
        callback.owner.showSubscriptionExpired();
    }
}
