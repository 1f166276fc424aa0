/*
 * Lets the user pick which of nine grid cells holds the unlock button, then stores the choice.
 * onStart binds the nine cell layouts and their icons, reads the stored position from PrefsStore
 * and highlights that cell. onClick then moves the highlight, and the confirm button writes the
 * choice back. currentPosition and savedPosition are shared between these methods: savedPosition
 * holds the pending choice, and currentPosition briefly holds the cell being cleared. Users who
 * are neither subscribed nor fully unlocked can only reselect the stored cell; tapping any other
 * cell opens one of three purchase dialogs instead. Both close and confirm dismiss the dialog
 * after a 500 ms delay.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;

// Dialog to choose the unlock button position.
public class UnlockButtonDialog extends Dialog implements View.OnClickListener {
    // Helpers
    public FingerprintHelper lockManager;
    /**
     * Its getters are called again on every click and on confirm; the dialog keeps no copy of
     * subscription, unlock or stored-position values.
     */
    public PrefsStore prefs = new PrefsStore();
    /**
     * The constructor's context, reused for preference reads and writes, colour lookups and
     * building the purchase dialogs.
     */
    public Context context;

    // State positions
    public int currentPosition = 1;
    /**
     * Pending choice, normally 1 to 9. A permitted cell tap sets it, only the confirm button
     * writes it to preferences, and the next tap reads it to know which cell to gray out. It
     * starts as 1, but onStart overwrites it with the stored position.
     */
    public int savedPosition = 1;

    // UI elements
    public RelativeLayout unlockButton1, unlockButton2, unlockButton3, unlockButton4, unlockButton5,
            unlockButton6, unlockButton7, unlockButton8, unlockButton9;
    public ImageView lockIcon1, lockIcon2, lockIcon3, lockIcon4, lockIcon5, lockIcon6, lockIcon7,
            lockIcon8, lockIcon9;
    public ImageView closeButton, confirmButton;

    /**
     * theme goes straight to Dialog. No views are looked up here, because the layout is only set
     * in onCreate and the fields are bound in onStart.
     */
    public UnlockButtonDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.context = ctx;
    }

    // Shows the corresponding button state for given position
    public final void showUnlockedButton(int btnPosition) {
        // Paints one cell blue and swaps its icon to the unlock image. It never clears the other
        // cells, so callers must gray out the old cell first. Positions outside 1 to 9, including
        // 0, match no case and change nothing. It relies on the views bound in onStart.
        switch (btnPosition) {
            case 1:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton1);
                lockIcon1.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 2:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton2);
                lockIcon2.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 3:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton3);
                lockIcon3.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 4:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton4);
                lockIcon4.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 5:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton5);
                lockIcon5.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 6:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton6);
                lockIcon6.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 7:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton7);
                lockIcon7.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 8:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton8);
                lockIcon8.setImageResource(R.drawable.unlockbtn_img);
                break;
            case 9:
                UiHelper.applyBackgroundColor(context, R.color.bluebtn, unlockButton9);
                lockIcon9.setImageResource(R.drawable.unlockbtn_img);
                break;
        }
    }

    // Handle user interactions with positions buttons and confirmation
    @Override
    public void onClick(View v) {
        // Prevent duplicate rapid clicks
        if (!lockManager.scheduleReset(200)) return;

        // reset the previously selected button to its locked look if subscribed / unlocked globally
        if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context)) {
            // The pending cell is copied here so it can be grayed before the tapped cell is
            // painted blue. This pass runs only for subscribed or fully unlocked users, the only
            // case where the code lets the highlight land on a cell other than the stored one.
            // Example: pending 4, tap cell 7: cell 4 gets the gray background and lock icon, then
            // cell 7 turns blue.
            currentPosition = savedPosition;

            // A position of 0 skips the reset; the switch below would also ignore it, as it
            // ignores any value outside 1 to 9.
            if (currentPosition != 0) {
                switch (currentPosition) {
                    case 1:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton1);
                        lockIcon1.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 2:
                        lockIcon2.setImageResource(R.drawable.lockbtn_img);
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton2);
                        break;
                    case 3:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton3);
                        lockIcon3.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 4:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton4);
                        lockIcon4.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 5:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton5);
                        lockIcon5.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 6:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton6);
                        lockIcon6.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 7:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton7);
                        lockIcon7.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 8:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton8);
                        lockIcon8.setImageResource(R.drawable.lockbtn_img);
                        break;
                    case 9:
                        UiHelper.applyBackgroundColor(context, R.color.graybtn, unlockButton9);
                        lockIcon9.setImageResource(R.drawable.lockbtn_img);
                        break;
                }
            }
        }

        // The same listener serves the nine cells, close and confirm, and is dispatched on the
        // tapped view's id; any other id does nothing.
        switch (v.getId()) {
            // Every cell case follows one rule: access is granted if subscribed, if all features
            // are unlocked, or if the tapped cell equals the stored position (not savedPosition).
            // Example: a free user with stored position 1 taps cell 1, which is repainted and
            // keeps savedPosition 1. Tapping cell 2 instead shows a purchase dialog and leaves
            // savedPosition at 1, so confirm stores 1 again.
            case R.id.unlock_btn1:
                // If user has access or this is the current position, select position 1; otherwise open a purchase dialog
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 1) {
                    showUnlockedButton(1);
                    savedPosition = 1;
                } else {
                    // The purchase dialog is chosen by flags checked in order. The win-back flag
                    // wins and shows SubscriptionPlanDialog. Otherwise a false subscription-show
                    // flag shows FullScreenUpdateDialog, and a true one shows
                    // FullScreenSubscribeDialog. This dialog stays open underneath.
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn2:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 2) {
                    showUnlockedButton(2);
                    savedPosition = 2;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            // Same rule and purchase fallback as cell 1, with position 3 compared against the
            // stored value.
            case R.id.unlock_btn3:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 3) {
                    showUnlockedButton(3);
                    savedPosition = 3;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn4:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 4) {
                    showUnlockedButton(4);
                    savedPosition = 4;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn5:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 5) {
                    showUnlockedButton(5);
                    savedPosition = 5;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn6:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 6) {
                    showUnlockedButton(6);
                    savedPosition = 6;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn7:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 7) {
                    showUnlockedButton(7);
                    savedPosition = 7;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            case R.id.unlock_btn8:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 8) {
                    showUnlockedButton(8);
                    savedPosition = 8;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            // Same rule for position 9, the highest value showUnlockedButton and the reset switch
            // handle.
            case R.id.unlock_btn9:
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context) || prefs.getButtonPosition(context) == 9) {
                    showUnlockedButton(9);
                    savedPosition = 9;
                } else {
                    if (prefs.getShowWinBack(context))
                        new SubscriptionPlanDialog(context, R.style.subscription).show();
                    else if (!prefs.getSubscriptionShow(context))
                        new FullScreenUpdateDialog(context, R.style.FullScreenUpdate).show();
                    else
                        new FullScreenSubscribeDialog(context, R.style.FullScreenDialog).show();
                }
                break;

            // Closing never writes savedPosition, so the stored position is untouched and onStart
            // reads it again the next time the dialog starts.
            case R.id.img_close:
                // dismiss after short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnlockButtonDialog.this.dismiss();
                    }
                }, 500);
                break;

            case R.id.img_yes:
                // apply selected position and persist to prefs
                if (savedPosition != prefs.getButtonPosition(context)) {
                    // The unlockbtnposchange counter is bumped only when the confirmed position
                    // differs from the stored one. Example: stored 3, confirming 5 with the
                    // counter at 2: the counter becomes 3, then position 5 is stored. Confirming 3
                    // again would leave the counter at 2.
                    UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "unlockbtnposchange", prefs.getUnlockBtnPosChange(context) + 1);
                }
                // The position is written even when unchanged, so confirming always rewrites it.
                prefs.setButtonPosition(context, savedPosition);
                // buttonpositionremote is set to true only for subscribed or fully unlocked users;
                // nothing here ever sets it back to false.
                if (prefs.getScbscription(context) || prefs.getAllFeaturesUnlock(context)) {
                    UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "buttonpositionremote", true);
                }
                // Same delayed dismissal as close, posted only after the preference writes above
                // have been issued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnlockButtonDialog.this.dismiss();
                    }
                }, 500);
                break;
        }
    }

    // Set up font scale and layout when dialog created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it changes on the context is in place when the
        // layout is inflated.
        FingerprintHelper.getInstance().resetFontScale(context);
        // Only inflates the layout; the views are looked up in onStart, which must run before any
        // click reaches onClick.
        setContentView(R.layout.unlock_button);
    }

    // Wire up controls and apply current position
    @Override
    public void onStart() {
        super.onStart();

        // lockManager is first assigned here, so onClick depends on onStart having run; its
        // scheduleReset(200) result gates every click.
        lockManager = FingerprintHelper.getInstance();

        // Views are looked up again on every start, and the nine cell layouts double as the click
        // targets.
        unlockButton1 = findViewById(R.id.unlock_btn1);
        unlockButton2 = findViewById(R.id.unlock_btn2);
        unlockButton3 = findViewById(R.id.unlock_btn3);
        unlockButton4 = findViewById(R.id.unlock_btn4);
        unlockButton5 = findViewById(R.id.unlock_btn5);
        unlockButton6 = findViewById(R.id.unlock_btn6);
        unlockButton7 = findViewById(R.id.unlock_btn7);
        unlockButton8 = findViewById(R.id.unlock_btn8);
        unlockButton9 = findViewById(R.id.unlock_btn9);

        // All nine cells share this dialog as listener and are told apart by view id in onClick.
        unlockButton1.setOnClickListener(this);
        unlockButton2.setOnClickListener(this);
        unlockButton3.setOnClickListener(this);
        unlockButton4.setOnClickListener(this);
        unlockButton5.setOnClickListener(this);
        unlockButton6.setOnClickListener(this);
        unlockButton7.setOnClickListener(this);
        unlockButton8.setOnClickListener(this);
        unlockButton9.setOnClickListener(this);

        // Icon n belongs to cell n; showUnlockedButton and the reset in onClick both rely on that
        // pairing.
        lockIcon1 = findViewById(R.id.icon1);
        lockIcon2 = findViewById(R.id.icon2);
        lockIcon3 = findViewById(R.id.icon3);
        lockIcon4 = findViewById(R.id.icon4);
        lockIcon5 = findViewById(R.id.icon5);
        lockIcon6 = findViewById(R.id.icon6);
        lockIcon7 = findViewById(R.id.icon7);
        lockIcon8 = findViewById(R.id.icon8);
        lockIcon9 = findViewById(R.id.icon9);

        // Load stored button position and show it
        currentPosition = prefs.getButtonPosition(context);
        // The stored position is painted before savedPosition is synced to it, so a subscribed or
        // fully unlocked user's first tap grays the same cell highlighted here. A stored value
        // outside 1 to 9 leaves every cell unpainted.
        showUnlockedButton(currentPosition);
        savedPosition = currentPosition;

        // Close and confirm are wired last and go through the same onClick dispatch as the cells.
        closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.img_yes);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        // Only delegates to Dialog; the pending selection is left as is and reloaded from
        // preferences in the next onStart.
        super.onStop();
    }
}
