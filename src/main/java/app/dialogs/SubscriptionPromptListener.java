/*
 * Handles a subscription prompt click by opening one of three follow-up dialogs, chosen from
 * PrefsStore flags, then closing the prompt. Each follow-up gets a dismiss listener bound to the
 * activity and context.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.briletia.child.lock.kids.parental.control.free.R;

public class SubscriptionPromptListener implements DialogInterface.OnClickListener {
    public final ParentActivity owner;

    public SubscriptionPromptListener(ParentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = owner.context;
        // Order of choice: if the win-back flag is set, the plan dialog opens; otherwise, if the
        // subscription-show flag is false, the full-screen update dialog opens; otherwise the
        // full-screen subscribe dialog opens.
        if (owner.prefs.getShowWinBack(context)) {
            // Any earlier dialog in the same slot is dismissed if showing and dropped, so the
            // activity holds at most one of each kind.
            if (owner.helpDialog != null) {
                if (owner.helpDialog.isShowing()) {
                    owner.helpDialog.dismiss();
                }
                owner.helpDialog = null;
            }
            owner.helpDialog = new SubscriptionPlanDialog(context, R.style.subscription);
            owner.helpDialog.show();
            // popupShown is set in the first two branches but not in the third.
            owner.sessionState.popupShown = true;
            // The dismiss listener is attached after show().
            owner.helpDialog.setOnDismissListener(new SubscriptionDismissListener(owner, context));
        } else if (!owner.prefs.getSubscriptionShow(context)) {
            if (owner.lockDialog != null) {
                if (owner.lockDialog.isShowing()) {
                    owner.lockDialog.dismiss();
                }
                owner.lockDialog = null;
            }
            owner.lockDialog = new FullScreenUpdateDialog(context, R.style.FullScreenUpdate);
            owner.lockDialog.show();
            owner.sessionState.popupShown = true;
            owner.lockDialog.setOnDismissListener(new PromoDismissListener(owner, context));
        } else {
            if (owner.themeDialog != null) {
                if (owner.themeDialog.isShowing()) {
                    owner.themeDialog.dismiss();
                }
                owner.themeDialog = null;
            }
            owner.themeDialog = new FullScreenSubscribeDialog(context, R.style.FullScreenDialog);
            owner.themeDialog.show();
            owner.themeDialog.setOnDismissListener(new ActivationDismissListener(owner, context));
        }
        // The prompt itself is dismissed last, whichever branch ran.
        dialog.dismiss();
    }
}
