package app.lock.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLTrialTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;
import com.briletia.child.lock.kids.parental.control.free.activity.TabMainActivity;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.utils.MaterialBetterSpinner;

import co.mobiwise.materialintro.view.MaterialIntroView;

import app.adapters.LockedAppsAdapter;
import app.adapters.TimerAdapter;
import app.billing.lock.AppFlags;
import app.billing.lock.DialogDismissListener;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.LockController;
import app.billing.lock.PrefsStore;
import app.common.util.CommonUtils;
import app.dialogs.ActivateTimerDialog;
import app.dialogs.BatteryDemoDialog;
import app.dialogs.ChangePinDialog;
import app.dialogs.FeedbackDialog;
import app.dialogs.FeedbackDialog2;
import app.dialogs.FullScreenSubscribeDialog;
import app.dialogs.FullScreenUpdateDialog;
import app.dialogs.HomeCallDialog;
import app.dialogs.OfferExpiredDialog;
import app.dialogs.OverlayHelpDialog;
import app.dialogs.ParentDialog;
import app.dialogs.RateUsDialog;
import app.dialogs.RateUsDialog2;
import app.dialogs.ReportCardFragment;
import app.dialogs.SettingsDialog;
import app.dialogs.ShareHelpFragment;
import app.dialogs.SpecialOfferDialog;
import app.dialogs.SubscriptionDialog;
import app.dialogs.SubscriptionDialog2;
import app.dialogs.SubscriptionPlanDialog;
import app.dialogs.ThemePreviewDialog;
import app.dialogs.TryPremiumFragment;
import app.dialogs.UnlockButtonDialog;
import app.dialogs.VideoAdDialog;
import app.dialogs.VideoPermissionDialog;
import app.lock.animation.SpannedText;
import lock.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The home screen MainActivity puts into R.id.framelayout after the PIN. It holds the apps the
 * child may use, the timer length, the twelve lock screens, the unlock button position, the
 * activate button and a menu, and it opens the dialogs for each of them. Views are looked up in
 * onStart and cleared in onDestroyView, so they are only usable in between.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        VideoPermissionDialog.PermissionCallback, VideoPermissionDialog.FallbackPermissionCallback {

    /**
     * The one home screen. MainActivity and the PIN screen clear it before showing a new one, and
     * getHomeInstance then makes the new one.
     */
    public static HomeFragment homeInstance = null;
    /**
     * Set when the child timer was changed while this screen was not in front; onResume redraws
     * and clears it.
     */
    public static boolean resumePending = false;
    /** The running-timer dialog (time left and Deactivate) while it is up. */
    public static ActivateTimerDialog timerDialog;
    /** Intro cards over the home screen; the activity's back key closes them first. */
    public static MaterialIntroView subscriptionOverlay;
    public static MaterialIntroView videoOverlay;
    public static MaterialIntroView usageOverlay;
    /** The "choose the apps" intro card last built by IntroCardRunnable. */
    public static MaterialIntroView activeIntroCard;

    /**
     * Set in onAttach; it stays null on an instance that was never attached.
     */
    public Context context;
    public View rootView;
    /** True from onAttach until onDetach; delayed work checks it before touching views. */
    public boolean isAttached = false;
    public PrefsStore prefsStore;
    /**
     * Shared state: the dialogs and flags stored there outlive this screen.
     */
    public FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();
    public FirebaseAnalytics firebaseAnalytics;
    public DynamoDBMapper dynamoMapper;
    public RewardedAd rewardedAd;
    public RewardedAdCallback rewardedAdCallback;
    public AppLockDialogFragment appLockDialog;
    /** The settings dialog whose call switch asked for the phone permission (request 140). */
    public SettingsDialog pendingDialog;
    /** The offer-expired dialog (back key: BackKeyListener). */
    public Dialog exitDialog;
    /** The subscription-expired dialog (back key: DismissOnBackListener). */
    public Dialog backDialog;
    /** The apps the child may use, shown in the row under the apps card. */
    public List<AppInfo> lockedApps = new ArrayList<>();
    public RecyclerView lockedAppsList;
    public MaterialBetterSpinner dropDownSpinner;
    /** The crown beside the timer; gone once subscribed. */
    public ImageView premiumIcon;
    /** The premium locks on the twelve lock screens (same order as the rows). */
    public View premiumView1, premiumView2, premiumView3, premiumView4, premiumView5, premiumView6,
            premiumView7, premiumView8, premiumView9, premiumView10, premiumView11, premiumView12;
    /** Shown on the custom lock screen row once a video is set. */
    public View videoIndicator;
    /**
     * Looked up in onStart and set back to null in onDestroyView.
     */
    public View lockButton, unlockButton, timerButton, helpButton, settingsButton, shareButton,
            rateButton, appsButton, addButton, removeButton, menuButton, infoButton, closeButton,
            playAnimationButton, stopAnimationButton, premiumButton;
    public View menuLayout;
    /**
     * Repeats forever and holds timerButton, so it is cancelled whenever the view goes away.
     */
    public ObjectAnimator activationAnimator;
    /** The lock screen shown with a check mark, 1 to 12. */
    public int selectedTheme = 0;

    /**
     * Returns the stored screen even if it has not been attached yet, so its context can still be
     * null.
     */
    public static HomeFragment getHomeInstance() {
        if (homeInstance == null) {
            homeInstance = new HomeFragment();
        }
        return homeInstance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        isAttached = true;
        // A screen the system re-creates becomes the one home screen too.
        homeInstance = this;
        fingerprintHelper.resetFontScale(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsStore = new PrefsStore();
        // context is already set here, because onAttach runs before onCreate.
        firebaseAnalytics = fingerprintHelper.getFirebaseAnalytics(context);

        // Built once per screen instance. Saves through it run on their own thread
        // (updateTrialInfo).
        AWSMobileClient awsClient = AWSMobileClient.getInstance();
        dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(new AmazonDynamoDBClient(awsClient.getCredentialsProvider()))
                .awsConfiguration(awsClient.getConfiguration())
                .build();

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenRegistrationListener(this));

        // The rewarded video that unlocks one timer length (offered by VideoAdDialog).
        rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Reads the spinner's static values, so they must still hold the length that was
                // picked before the video started.
                prefsStore.setVideoAdFinish(context, true);
                AppFlags.rewardedTimeValue = MaterialBetterSpinner.selectedValue;
                prefsStore.setSpinnerValue(context, AppFlags.videoTimePosition);
            }

            @Override
            public void onRewardedAdClosed() {
                // A RewardedAd can be shown only once, so a new one is loaded. The redraw lets the
                // video marks in the timer list follow the new load state.
                loadRewardedAd();
                refreshSubscriptionState();
            }
        };
        // Loading starts at create time, so an ad may be ready by the time the timer list is
        // opened.
        loadRewardedAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every id below must exist in the layout: the loop further down calls setOnClickListener
        // on each view, and a missing one throws.
        lockButton = rootView.findViewById(R.id.txt_remote);
        unlockButton = rootView.findViewById(R.id.rel_unlock_position);
        timerButton = rootView.findViewById(R.id.btn_activate);
        helpButton = rootView.findViewById(R.id.txt_faq);
        settingsButton = rootView.findViewById(R.id.txt_settings);
        shareButton = rootView.findViewById(R.id.txt_share);
        rateButton = rootView.findViewById(R.id.txt_rateus);
        appsButton = rootView.findViewById(R.id.txt_report);
        addButton = rootView.findViewById(R.id.img_add_apps);
        removeButton = rootView.findViewById(R.id.txt_comment);
        menuButton = rootView.findViewById(R.id.img_menu);
        infoButton = rootView.findViewById(R.id.txt_feedback);
        closeButton = rootView.findViewById(R.id.img_close_menu);
        playAnimationButton = rootView.findViewById(R.id.img_play);
        stopAnimationButton = rootView.findViewById(R.id.img_stop);
        premiumButton = rootView.findViewById(R.id.img_premium);
        premiumIcon = rootView.findViewById(R.id.img_crown);
        menuLayout = rootView.findViewById(R.id.rel_menu);
        videoIndicator = rootView.findViewById(R.id.img_video_set);

        premiumView1 = rootView.findViewById(R.id.chk_lock1);
        premiumView2 = rootView.findViewById(R.id.chk_lock2);
        premiumView3 = rootView.findViewById(R.id.chk_lock3);
        premiumView4 = rootView.findViewById(R.id.chk_lock4);
        premiumView5 = rootView.findViewById(R.id.chk_lock5);
        premiumView6 = rootView.findViewById(R.id.chk_lock6);
        premiumView7 = rootView.findViewById(R.id.chk_lock7);
        premiumView8 = rootView.findViewById(R.id.chk_lock8);
        premiumView9 = rootView.findViewById(R.id.chk_lock9);
        premiumView10 = rootView.findViewById(R.id.chk_lock10);
        premiumView11 = rootView.findViewById(R.id.chk_lock11);
        // The twelfth lock is R.id.chk_lock13, in line with checkIds and previewIds.
        premiumView12 = rootView.findViewById(R.id.chk_lock13);

        rootView.findViewById(R.id.img_app).setOnClickListener(this);
        rootView.findViewById(R.id.txt_change_pin).setOnClickListener(this);
        View[] buttons = new View[]{lockButton, unlockButton, timerButton, helpButton, settingsButton,
                shareButton, rateButton, appsButton, addButton, removeButton, menuButton, infoButton,
                closeButton, premiumButton, premiumIcon};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // Only one of play and stop is shown: play while the activation animation is stopped.
        if (prefsStore.getAnimationStop(context)) {
            playAnimationButton.setVisibility(View.VISIBLE);
            playAnimationButton.setOnClickListener(this);
            stopAnimationButton.setVisibility(View.GONE);
        } else {
            playAnimationButton.setVisibility(View.GONE);
            stopAnimationButton.setVisibility(View.VISIBLE);
            stopAnimationButton.setOnClickListener(this);
        }
        for (int id : themeRowIds()) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // 0 marks the custom row, which has no preview icon.
        for (int id : previewIds()) {
            if (id != 0) {
                rootView.findViewById(id).setOnClickListener(this);
            }
        }

        lockedAppsList = rootView.findViewById(R.id.recycle_lockedapps);
        lockedAppsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        dropDownSpinner = rootView.findViewById(R.id.spn_timer);
        dropDownSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset each time the field is tapped, before the list opens.
                MaterialBetterSpinner.itemClicked = false;
            }
        });
        dropDownSpinner.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A length that was refused leaves the stored one in the field.
                showStoredTimerLength();
                // A length that a video can unlock is offered here (MaterialBetterSpinner marks it).
                if (MaterialBetterSpinner.itemMatched) {
                    // Cleared first, so a later dismiss does not offer the video again.
                    MaterialBetterSpinner.itemMatched = false;
                    new VideoAdDialog(context, R.style.subscription, HomeFragment.this).show();
                }
            }
        });

        refreshSubscriptionState();
        refreshLayout();
        // The start-up check has finished: its refresh runs on every start of this screen after it.
        if (prefsStore.getHelpMainScreen(context) && context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("fatchcomplete", false)) {
            // Posted to run after this start has finished.
            new Handler(Looper.getMainLooper()).post(new UiRefreshRunnable(this, context));
        }

        // First use: an intro card points at the apps card until apps have been chosen.
        if (!prefsStore.getAppHelpEvent(context) && (prefsStore.getLockedApps(context) == null
                || prefsStore.getLockedApps(context).isEmpty())) {
            // new Handler() binds to the calling thread's looper, which is the main one here. The
            // intro card comes at 0.5 s and the pulse at 1.5 s.
            new Handler().postDelayed(new IntroCardRunnable(this), 500);
            new Handler().postDelayed(new DelayedViewShowRunnable(this, rootView.findViewById(R.id.img_app)), 1500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the redraw, so a change made while redrawing sets it again.
        if (resumePending) {
            resumePending = false;
            refreshLayout();
        }
        // While child mode runs, the parent sees the time left and can deactivate it.
        if (prefsStore.getTimerOn(context) && (fingerprintHelper.homeCallDialog == null
                || !fingerprintHelper.homeCallDialog.isShowing())) {
            // Not shown over the home-call card; setHomeCallVisible(false) shows it when that card
            // closes.
            showTimerDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before the views are dropped, because the endless animator holds timerButton.
        if (activationAnimator != null) {
            activationAnimator.cancel();
            activationAnimator = null;
        }
        // From here on, methods that can still be called check rootView, timerButton or
        // dropDownSpinner for null first.
        rootView = null;
        lockedAppsList = null;
        dropDownSpinner = null;
        premiumIcon = null;
        premiumView1 = premiumView2 = premiumView3 = premiumView4 = premiumView5 = premiumView6 = null;
        premiumView7 = premiumView8 = premiumView9 = premiumView10 = premiumView11 = premiumView12 = null;
        videoIndicator = null;
        lockButton = unlockButton = timerButton = helpButton = settingsButton = shareButton = null;
        rateButton = appsButton = addButton = removeButton = menuButton = infoButton = closeButton = null;
        playAnimationButton = stopAnimationButton = premiumButton = menuLayout = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // recheckPermissions returns early while this is false.
        isAttached = false;
    }

    @Override
    public void onDestroy() {
        // Only the stored screen clears the static, so a newer screen that already took its place
        // keeps it.
        if (homeInstance == this) {
            homeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the usage access settings (PermissionClickListener): the hint goes and the
        // permissions are checked again a little later.
        if (requestCode == 2001) {
            fingerprintHelper.usagePermissionPending = false;
            if (fingerprintHelper.hintAnimationDialog != null && fingerprintHelper.hintAnimationDialog.isShowing()) {
                fingerprintHelper.hintAnimationDialog.dismiss();
            }
            // Posted on the main looper; recheckPermissions returns early if the screen has been
            // detached in the meantime.
            new Handler().postDelayed(new DelayedCheckRunnable(this), 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal is remembered, so VideoPermissionDialog sends the user to the app settings
        // next time instead of asking again.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
        // Bounded by both arrays: an interrupted request returns empty arrays, and then nothing is
        // recorded.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    editor.putBoolean("CUSTOMDENYCAMERA", true);
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    editor.putBoolean("customdeny", true);
                }
            }
        }
        // Written for every request code, not only 110.
        editor.apply();
        // The phone permission for call pause (app.dialogs.PermissionClickListener).
        if (requestCode == 140 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefsStore.setCallReceive(context, true);
                if (pendingDialog != null) {
                    // setChecked fires the switch's listener, which now finds the permission
                    // granted and stores true as well.
                    pendingDialog.callSwitch.setChecked(true);
                }
            } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("CallpermissionDeny", true).apply();
                showDeniedDialog();
            }
        }
    }

    /** The phone permission was refused for good: explains it and offers the app's settings page. */
    public void showDeniedDialog() {
        TabMainActivity.showCallPermissionDialog(context);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Both the apps card and the add icon open the apps dialog.
        if (id == R.id.img_app || id == R.id.img_add_apps) {
            showAppLockDialog();
        } else if (id == R.id.btn_activate) {
            onTimerActivateClick();
        } else if (id == R.id.rel_unlock_position) {
            new UnlockButtonDialog(context, R.style.subscription).show();
        } else if (id == R.id.img_menu) {
            menuLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.img_close_menu) {
            menuLayout.setVisibility(View.GONE);
        } else if (id == R.id.txt_change_pin) {
            // Each menu item hides the menu before opening its screen.
            menuLayout.setVisibility(View.GONE);
            new ChangePinDialog(context, R.style.subscription).show();
        } else if (id == R.id.txt_settings) {
            menuLayout.setVisibility(View.GONE);
            new SettingsDialog(context, R.style.subscription).show();
        } else if (id == R.id.txt_report) {
            menuLayout.setVisibility(View.GONE);
            DialogFragment reportCard = new ReportCardFragment();
            reportCard.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
            reportCard.show(requireActivity().getSupportFragmentManager(), "report");
        } else if (id == R.id.txt_remote) {
            menuLayout.setVisibility(View.GONE);
            // Stored in the shared state so the open remote dialog can be reached from elsewhere.
            fingerprintHelper.remoteControlDialog = new ParentDialog(context, R.style.FullScreenDialog, requireActivity());
            fingerprintHelper.remoteControlDialog.show();
        } else if (id == R.id.txt_share) {
            menuLayout.setVisibility(View.GONE);
            DialogFragment shareHelp = new ShareHelpFragment();
            shareHelp.setStyle(DialogFragment.STYLE_NORMAL, R.style.subscription);
            shareHelp.show(requireActivity().getSupportFragmentManager(), "help");
        } else if (id == R.id.txt_rateus) {
            menuLayout.setVisibility(View.GONE);
            showRateDialog();
        } else if (id == R.id.txt_faq) {
            menuLayout.setVisibility(View.GONE);
            startActivity(new Intent(context, FaQ_activity.class));
        } else if (id == R.id.txt_feedback) {
            menuLayout.setVisibility(View.GONE);
            new FeedbackDialog2(context, R.style.subscription).show();
        } else if (id == R.id.txt_comment) {
            menuLayout.setVisibility(View.GONE);
            new FeedbackDialog(context, R.style.subscription).show();
        } else if (id == R.id.img_premium) {
            TryPremiumFragment tryPremium = new TryPremiumFragment();
            tryPremium.hostActivity = requireActivity();
            tryPremium.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
            tryPremium.show(requireActivity().getSupportFragmentManager(), "premium");
        } else if (id == R.id.img_crown) {
            onSubscribeTapped();
        } else if (id == R.id.img_play) {
            playActivationAnimation();
        } else if (id == R.id.img_stop) {
            stopActivationAnimation();
        } else {
            // Parallel arrays: index i is lock screen i + 1.
            int[] rows = themeRowIds();
            int[] previews = previewIds();
            for (int i = 0; i < rows.length; i++) {
                if (id == rows[i]) {
                    onThemeClick(i + 1);
                    return;
                }
                if (previews[i] != 0 && id == previews[i]) {
                    showThemePreview(i + 1);
                    return;
                }
            }
        }
    }

    /** The lock screen rows, in MainService's order: 1 low battery ... 12 police siren. */
    public int[] themeRowIds() {
        // This order must match checkIds, tryIds, previewIds and premiumViews.
        return new int[]{R.id.lin_low_battry, R.id.lin_fack_call, R.id.lin_war_error, R.id.lin_siren,
                R.id.lin_black_screen, R.id.lin_custom, R.id.lin_timesup_polite, R.id.lin_timesup_angry,
                R.id.lin_phoneback_polite, R.id.lin_phoneback_angry, R.id.lin_buddy_back, R.id.lin_police};
    }

    /** The preview (eye) icon of each row; the custom row has none. */
    public int[] previewIds() {
        return new int[]{R.id.visibal_1, R.id.visibal_2, R.id.visibal_3, R.id.visibal_4, R.id.visibal_5, 0,
                R.id.visibal_7, R.id.visibal_8, R.id.visibal_9, R.id.visibal_10, R.id.visibal_11, R.id.visibal_13};
    }

    /**
     * Check marks, in row order; the twelfth is chk_13.
     */
    public int[] checkIds() {
        return new int[]{R.id.chk_1, R.id.chk_2, R.id.chk_3, R.id.chk_4, R.id.chk_5, R.id.chk_6,
                R.id.chk_7, R.id.chk_8, R.id.chk_9, R.id.chk_10, R.id.chk_11, R.id.chk_13};
    }

    /**
     * "Try" tags, in row order.
     */
    public int[] tryIds() {
        return new int[]{R.id.rel_try1, R.id.rel_try2, R.id.rel_try3, R.id.rel_try4, R.id.rel_try5, R.id.rel_try6,
                R.id.rel_try7, R.id.rel_try8, R.id.rel_try9, R.id.rel_try10, R.id.rel_try11, R.id.rel_try12};
    }

    /**
     * Holds nulls after onDestroyView.
     */
    public View[] premiumViews() {
        return new View[]{premiumView1, premiumView2, premiumView3, premiumView4, premiumView5, premiumView6,
                premiumView7, premiumView8, premiumView9, premiumView10, premiumView11, premiumView12};
    }

    public boolean isPaid() {
        // Either flag unlocks everything.
        return prefsStore.getScbscription(context) || prefsStore.getAllFeaturesUnlock(context);
    }

    /**
     * Free users may use the lock screens listed in the remote "allow_theme" value ("1,2,3,4,5"
     * by default), and the custom one (6) until its one free use is spent; the others need a
     * subscription or the trial.
     */
    public boolean isThemeLocked(int theme) {
        if (isPaid()) {
            return false;
        }
        if (theme == 6) {
            // Locked once the one free use has been spent.
            return prefsStore.getOneTimeVideoUse(context);
        }
        // Spaces are removed first; e.g. " 1, 2,5" allows screens 1, 2 and 5, and screen 3 is then
        // locked.
        List<String> allowed = Arrays.asList(prefsStore.getAllowTheme(context).replace(" ", "").split(","));
        return !allowed.contains(String.valueOf(theme));
    }

    public void onThemeClick(int theme) {
        if (isThemeLocked(theme)) {
            // The custom screen's paywall speaks of the custom lock screen (mode 2).
            showPaywall(theme == 6 ? 2 : 1);
            return;
        }
        // The custom screen needs a video first; VideoPermissionDialog records or picks one.
        if (theme == 6 && !prefsStore.getVideoSet(context)) {
            new VideoPermissionDialog(context, R.style.subscription, requireActivity(), this, this).show();
            return;
        }
        // The mark on screen is cleared using selectedTheme before the new choice is stored.
        setLockCount(selectedTheme);
        prefsStore.setLockScreenCount(context, theme);
        // Both counts are set to the same screen.
        prefsStore.setNextCount(context, theme);
        prefsStore.setLockThemeNew(context, LockController.getInstance().getAlertMessage(theme));
        setLockOption(theme);
    }

    /** Full-screen preview of a lock screen, with its sound (one preview is kept at a time). */
    public void showThemePreview(int theme) {
        // Only one preview is kept: the old one is closed before a new one opens.
        if (fingerprintHelper.themePreviewDialog != null) {
            if (fingerprintHelper.themePreviewDialog.isShowing()) {
                fingerprintHelper.themePreviewDialog.dismiss();
            }
            fingerprintHelper.themePreviewDialog = null;
        }
        fingerprintHelper.themePreviewDialog = new ThemePreviewDialog(context, R.style.MyDialog, theme);
        fingerprintHelper.themePreviewDialog.show();
        fingerprintHelper.themePreviewDialog.setOnDismissListener(new DialogDismissListener(fingerprintHelper));
    }

    /** Clears the check mark of a lock screen (1 to 12; other values do nothing). */
    public void setLockCount(int theme) {
        // Out-of-range values, including 0 for none, are ignored.
        if (rootView == null || theme < 1 || theme > 12) {
            return;
        }
        rootView.findViewById(checkIds()[theme - 1]).setVisibility(View.INVISIBLE);
    }

    /** Shows the check mark of the chosen lock screen (1 to 12). */
    public void setLockOption(int theme) {
        if (rootView == null || theme < 1 || theme > 12) {
            return;
        }
        // Updated only for a valid screen; anything else keeps the previous choice.
        selectedTheme = theme;
        rootView.findViewById(checkIds()[theme - 1]).setVisibility(View.VISIBLE);
    }

    public void showAppLockDialog() {
        if (fingerprintHelper.lockedApps == null || fingerprintHelper.unlockedApps == null) {
            // The installed apps are still loading (AppLoadTask).
            return;
        }
        // Cleared so getInstance builds a fresh fragment; showing one that is already added throws
        // IllegalStateException.
        AppLockDialogFragment.instance = null;
        appLockDialog = AppLockDialogFragment.getInstance();
        appLockDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.subscription);
        appLockDialog.show(requireActivity().getSupportFragmentManager(), "applock");
    }

    /** The timer spinner: subscribers get every length, free users the first few (TimerAdapter). */
    public void setupTimerSpinner() {
        if (dropDownSpinner == null) {
            return;
        }
        // Both groups get the same array; free users are limited by the maximum passed to
        // TimerAdapter.
        String[] lengths = getResources().getStringArray(R.array.num_arraySubscribed);
        showStoredTimerLength();
        if (isPaid()) {
            Spanned[] items = new Spanned[lengths.length];
            for (int i = 0; i < lengths.length; i++) {
                items[i] = Html.fromHtml(lengths[i]);
            }
            dropDownSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinnertext, items));
        } else {
            // Lengths at the positions in "minutevideo" can be unlocked by a video.
            List<String> videoPositions = Arrays.asList(prefsStore.getMinuteVideo(context).split(","));
            List<SpannedText> items = new ArrayList<>();
            for (int i = 0; i < lengths.length; i++) {
                // Marked only while a rewarded ad is loaded and the 1-based position is listed;
                // e.g. "3,4" marks the third and fourth lengths. The list is split on commas only.
                items.add(new SpannedText(Html.fromHtml(lengths[i]),
                        AppFlags.rewardedAdLoaded && videoPositions.contains(String.valueOf(i + 1))));
            }
            dropDownSpinner.setAdapter(new TimerAdapter(context, items, prefsStore.getMaxTimeForNonSubscribeUser(context)));
        }
    }

    public void showStoredTimerLength() {
        if (dropDownSpinner == null) {
            return;
        }
        String[] lengths = getResources().getStringArray(R.array.num_arraySubscribed);
        // An out-of-range stored position falls back to the first length.
        int position = prefsStore.getSpinnerValue(context);
        if (position < 0 || position >= lengths.length) {
            position = 0;
        }
        // false sets the text without filtering the list or opening it.
        dropDownSpinner.setText(Html.fromHtml(lengths[position]), false);
    }

    /**
     * Puts the paid or the free state on the screen: the timer lengths, the premium locks and
     * "try" tags of the lock screens, the premium button and crown, and the video mark.
     */
    public void refreshSubscriptionState() {
        // MainActivity's subscription checks call this from their worker threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Views may be touched only on the main thread. The posted call runs this same check
            // again and then passes it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshSubscriptionState();
                }
            });
            return;
        }
        // timerButton is null before onStart and after onDestroyView, and then there is nothing to
        // redraw.
        if (timerButton == null) {
            return;
        }
        setupTimerSpinner();
        View[] locks = premiumViews();
        int[] tries = tryIds();
        for (int i = 0; i < locks.length; i++) {
            // The premium lock and the try tag always share one visibility.
            int visibility = isThemeLocked(i + 1) ? View.VISIBLE : View.GONE;
            locks[i].setVisibility(visibility);
            rootView.findViewById(tries[i]).setVisibility(visibility);
        }
        premiumButton.setVisibility(isPaid() ? View.GONE : View.VISIBLE);
        premiumIcon.setVisibility(isPaid() ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the mark's space in the row.
        videoIndicator.setVisibility(prefsStore.getVideoSet(context) ? View.VISIBLE : View.INVISIBLE);
    }

    /** Redraws the allowed apps, the chosen lock screen and the activate button. */
    public void refreshLayout() {
        if (timerButton == null) {
            return;
        }
        addLockedAppsAfterUpdate();
        for (int check : checkIds()) {
            // All marks are cleared, then the stored one is shown; a stored 0 leaves none.
            rootView.findViewById(check).setVisibility(View.INVISIBLE);
        }
        setLockOption(prefsStore.getSetLockScreenCount(context));
        ((TextView) timerButton).setText(prefsStore.getTimerOn(context)
                ? R.string.deactivate_timer : R.string.timer_start);
    }

    /** Rebuilds the row of allowed apps from the stored list (after the apps dialog or a remote change). */
    public void addLockedAppsAfterUpdate() {
        // Apps keep the order of fingerprintHelper.apps.
        lockedApps.clear();
        List<String> allowed = prefsStore.getLockedApps(context);
        if (allowed != null && fingerprintHelper.apps != null) {
            // Iterates over a copy, so the shared list can change during the loop without breaking
            // it.
            for (AppInfo app : new ArrayList<>(fingerprintHelper.apps)) {
                if (allowed.contains(app.packageName)) {
                    lockedApps.add(app);
                }
            }
        }
        // Removes repeats by equals and hashCode, keeping the first and the order; e.g. [A, B, A]
        // becomes [A, B].
        LinkedHashSet<AppInfo> unique = new LinkedHashSet<>(lockedApps);
        lockedApps.clear();
        lockedApps.addAll(unique);
        if (lockedAppsList != null) {
            // The adapter gets its own copy, so later clears of lockedApps do not change what it
            // shows.
            lockedAppsList.setAdapter(new LockedAppsAdapter(context, new ArrayList<>(lockedApps)));
        }
    }

    /** Empties the row of allowed apps (a remote change is about to be applied). */
    public void clearLockState() {
        lockedApps.clear();
        if (lockedAppsList != null) {
            lockedAppsList.setAdapter(new LockedAppsAdapter(context, new ArrayList<>(lockedApps)));
        }
    }

    /** The paid period ended (expired or offer-expired dialog closed): the free screen again. */
    public void onSubscriptionClosed() {
        // Cleared before the redraw, so updateStatus does not offer the expired dialog again.
        prefsStore.setSubscriptionEnd(context, false);
        refreshSubscriptionState();
        refreshLayout();
    }

    /** The usage and overlay permissions are there: the usage hint is not needed any more. */
    public void refreshState() {
        fingerprintHelper.usagePermissionPending = false;
        if (fingerprintHelper.hintAnimationDialog != null && fingerprintHelper.hintAnimationDialog.isShowing()) {
            fingerprintHelper.hintAnimationDialog.dismiss();
        }
        refreshLayout();
    }

    public boolean hasUsageAccess() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = new Date().getTime();
        // Access is judged from data: daily stats for the last 60 000 ms. A null or empty result
        // counts as no access.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000L, now);
        return stats != null && !stats.isEmpty();
    }

    /**
     * Asks for what child mode needs: usage access first (PermissionClickListener opens the
     * settings), then drawing over other apps (OverlayHelpDialog).
     */
    public void recheckPermissions() {
        // dialogOpen stops this from stacking on another dialog; it is set below and cleared by
        // the usage dialog's dismiss listener.
        if (!isAttached || fingerprintHelper.dialogOpen) {
            return;
        }
        // Usage access comes first; overlay permission is checked only once usage access is
        // granted.
        if (!hasUsageAccess()) {
            AlertDialog usageDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.usage_title)
                    .setMessage(Html.fromHtml(getResources().getString(R.string.usage_msg)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.allow, new PermissionClickListener(this))
                    .setNegativeButton(R.string.dismiss, new ResetFlagsClickListener(this))
                    .create();
            usageDialog.setOnDismissListener(new ResetFlagOnDismissListener(this));
            // Set before show, so nothing else opens in between.
            fingerprintHelper.dialogOpen = true;
            usageDialog.show();
        } else if (!Settings.canDrawOverlays(context)) {
            new OverlayHelpDialog(context, R.style.subscription, requireActivity()).show();
        }
    }

    /**
     * The activate button, and Deactivate in the running-timer dialog. While child mode runs it
     * stops it; otherwise, with apps chosen and the permissions granted, it stores the chosen
     * length and opens the low-battery demo (first time) or the home-call card, which starts the
     * service.
     */
    public void onTimerActivateClick() {
        if (prefsStore.getTimerOn(context)) {
            // The flags are cleared first; the service is then stopped unless background running
            // is allowed.
            prefsStore.setTimerOn(context, false);
            prefsStore.setTimeCount(context, 0);
            // The service's static counter is reset along with the stored one.
            KidslockAppservices.timeCount = 0;
            if (!prefsStore.getAllowBackground(context)) {
                context.stopService(new Intent(context, KidslockAppservices.class));
            }
            refreshLayout();
            return;
        }
        // Recorded even when activation stops below for missing apps or permissions.
        prefsStore.setFirstActivateEvent(context, true);
        if (prefsStore.getLockedApps(context) == null || prefsStore.getLockedApps(context).isEmpty()) {
            showAppLockDialog();
            return;
        }
        if (!hasUsageAccess() || !Settings.canDrawOverlays(context)) {
            recheckPermissions();
            return;
        }
        String[] lengths = getResources().getStringArray(R.array.num_arraySubscribed);
        // Each entry of num_arraySubscribed must parse as whole minutes; e.g. "30" stores 1800
        // seconds.
        int minutes = Integer.parseInt(lengths[prefsStore.getSpinnerValue(context)]);
        prefsStore.setTimerValue(context, minutes * 60);
        prefsStore.setTimeCount(context, 0);
        KidslockAppservices.timeCount = 0;
        // Marks a dialog as open before either card shows, so the paywall and permission checks
        // stay away.
        setHomeCallVisible(true);
        if (!prefsStore.getBatteryDemoExit(context)) {
            new BatteryDemoDialog(context, R.style.MyDialog).show();
        } else {
            fingerprintHelper.homeCallDialog = new HomeCallDialog(context, R.style.DialogCustomThemehome);
            fingerprintHelper.homeCallDialog.show();
        }
    }

    /** Child mode started from the parent device with this many minutes (LockController). */
    public void setTimerValue(String minutes) {
        // minutes must be a whole number; e.g. "20" stores 1200 seconds. Anything else throws
        // NumberFormatException.
        prefsStore.setTimerValue(context, Integer.parseInt(minutes) * 60);
        prefsStore.setTimeCount(context, 0);
        prefsStore.setTimerOn(context, true);
        // From Android O a service started in the background must use startForegroundService, and
        // the service must then call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, KidslockAppservices.class));
        } else {
            context.startService(new Intent(context, KidslockAppservices.class));
        }
        refreshLayout();
        showTimerDialog();
    }

    public void showTimerDialog() {
        // Only one running-timer dialog is kept at a time.
        if (timerDialog != null && timerDialog.isShowing()) {
            return;
        }
        timerDialog = new ActivateTimerDialog(context, R.style.FullScreenDialog);
        timerDialog.show();
    }

    /** Back in the running-timer dialog leaves the dialog up and sends the app to the background. */
    public void onTimerDialogBack() {
        // Sends the whole task to the back, whichever activity is on top.
        requireActivity().moveTaskToBack(true);
    }

    /** The home-call card opened (true) or was closed (false); closed, the running timer shows. */
    public void setHomeCallVisible(boolean visible) {
        // dialogOpen also serves as the home-call card's flag.
        fingerprintHelper.dialogOpen = visible;
        if (!visible) {
            refreshLayout();
            if (prefsStore.getTimerOn(context)) {
                showTimerDialog();
            }
        }
    }

    /** Opens the paywall: the win-back offer when it is due, otherwise the subscription dialog. */
    public void onSubscribeTapped() {
        showPaywall(1);
    }

    public Dialog showPaywall(int mode) {
        // The win-back offer takes precedence over the normal subscription dialog.
        if (prefsStore.getShowWinBack(context)) {
            // Only one of each is kept in the shared state, and any old one is closed first.
            if (fingerprintHelper.winbackDialog != null) {
                if (fingerprintHelper.winbackDialog.isShowing()) {
                    fingerprintHelper.winbackDialog.dismiss();
                }
                fingerprintHelper.winbackDialog = null;
            }
            fingerprintHelper.winbackDialog = new SubscriptionPlanDialog(context, R.style.subscription);
            fingerprintHelper.winbackDialog.show();
            return fingerprintHelper.winbackDialog;
        }
        if (fingerprintHelper.subscriptionDialog != null) {
            if (fingerprintHelper.subscriptionDialog.isShowing()) {
                fingerprintHelper.subscriptionDialog.dismiss();
            }
            fingerprintHelper.subscriptionDialog = null;
        }
        fingerprintHelper.subscriptionDialog = new SubscriptionDialog2(context, R.style.subscription, mode);
        // Outside taps no longer close it; the back key still can.
        fingerprintHelper.subscriptionDialog.setCanceledOnTouchOutside(false);
        fingerprintHelper.subscriptionDialog.show();
        return fingerprintHelper.subscriptionDialog;
    }

    /**
     * The launch count moved on (UiRefreshRunnable): at the launches listed in
     * "subscription_pop_up_frequency" a free user is shown the subscription screen.
     */
    public void updateAppCount() {
        // Exact launch counts only; e.g. "3, 10,25" shows the paywall at launches 3, 10 and 25 and
        // at none in between.
        List<String> steps = Arrays.asList(prefsStore.getSubscriptionPopUpFrequency(context).replace(" ", "").split(","));
        if (!fingerprintHelper.dialogOpen && steps.contains(String.valueOf(prefsStore.getAppCount(context)))) {
            SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            Dialog paywall;
            if (prefsStore.getShowWinBack(context)) {
                paywall = new SubscriptionPlanDialog(context, R.style.subscription);
            } else if (!preferences.getBoolean("subscription_show", false)) {
                // Until "subscription_show" is set, the update screen is shown instead.
                paywall = new FullScreenUpdateDialog(context, R.style.FullScreenUpdate);
            } else {
                paywall = new FullScreenSubscribeDialog(context, R.style.FullScreenDialog);
            }
            // Recorded before show; the dismiss listener clears dialogOpen.
            prefsStore.setSubDialogShow(context, true);
            fingerprintHelper.dialogOpen = true;
            paywall.setOnDismissListener(new CheckedDismissListener(this, context));
            paywall.show();
        }
    }

    /**
     * The state after the start-up checks (UiRefreshRunnable): the free-trial offer when a free
     * user has no trial on record, otherwise the offer-expired or subscription-expired dialog, the
     * wrong-time warning (its button opens the date settings for result 1122), or the store-rating
     * prompt once the user liked the app and has launched it past the rate-us steps.
     */
    public void updateStatus() {
        if (timerButton == null) {
            return;
        }
        refreshSubscriptionState();
        // The state is still refreshed while a dialog is up, but no new dialog opens.
        if (fingerprintHelper.dialogOpen) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The order sets priority: trial, offer expired, subscription ended, time warning, rating.
        // At most one is shown.
        if (preferences.getBoolean("showtrial", false) && !prefsStore.getScbscription(context)) {
            showTrialPrompt();
        } else if (preferences.getBoolean("offerexpired", false)) {
            exitDialog = new OfferExpiredDialog(context, R.style.FullScreenDialog);
            exitDialog.setOnKeyListener(new BackKeyListener(this));
            exitDialog.setOnDismissListener(new ResetFlagOnDismissListener(this));
            fingerprintHelper.dialogOpen = true;
            exitDialog.show();
        } else if (prefsStore.getSubscriptionEnd(context)) {
            backDialog = new SubscriptionDialog(context, R.style.FullScreenDialog, prefsStore.getShowWinBack(context));
            backDialog.setOnKeyListener(new DismissOnBackListener(this));
            backDialog.setOnDismissListener(new FlagResetDismissListener(this));
            fingerprintHelper.dialogOpen = true;
            backDialog.show();
        } else if (preferences.getBoolean("showtimedialog", false)) {
            fingerprintHelper.dialogOpen = true;
            new AlertDialog.Builder(context).setTitle(R.string.time_error_title).setMessage(R.string.time_error_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared only on OK; dismissing any other way leaves it set, so the
                            // warning appears again next time.
                            prefsStore.setShowTimeDialog(context, false);
                            // Started from the activity, so result 1122 arrives there and not in
                            // this screen.
                            requireActivity().startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 1122);
                        }
                    }).setOnDismissListener(new ResetFlagOnDismissListener(this)).show();
        } else if (prefsStore.getNewRateUs(context) > 0 && prefsStore.getUserLikedInLikeUs(context) && !prefsStore.getRateUsDontShow(context)) {
            new RateUsDialog(context, R.style.rateus).show();
        }
    }

    /** The free-trial gift; closing it starts the trial (TrialEndDismissListener). */
    public void showTrialPrompt() {
        SpecialOfferDialog offer = new SpecialOfferDialog(context, R.style.subscription);
        // The trial start time is taken when the offer opens, not when it closes.
        offer.setOnDismissListener(new TrialEndDismissListener(this, new Date()));
        fingerprintHelper.dialogOpen = true;
        offer.show();
    }

    /** True when this device has had a trial (its ticket is stored). */
    public boolean hasAccount() {
        // Any value except "ab", compared without regard to case, counts as a stored ticket.
        return !prefsStore.getTrialTicket(context).equalsIgnoreCase("ab");
    }

    /** Saves this device's trial row: start and end ("dd/MM/yyyy HH:mm:ss"), share count, renew value. */
    public void updateTrialInfo(String startDate, String endDate, int shareValue, int renewValue) {
        final HLTrialTableDO trial = new HLTrialTableDO();
        trial.setTriAdvId(prefsStore.getAdvertisingId(context));
        trial.setTriDevSd(startDate);
        trial.setTriDevEd(endDate);
        // Both counts are saved as numbers of type double.
        trial.setTriShareVal((double) shareValue);
        trial.setTriRenewVal((double) renewValue);
        trial.setTriDevName(CommonUtils.getDeviceName());
        // save blocks on the network, so it runs on its own thread; an exception there goes to the
        // default uncaught handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dynamoMapper.save(trial);
            }
        }).start();
    }

    public void showRateDialog() {
        new RateUsDialog2(context, R.style.rateus).show();
    }

    /** The activate button pulses until stopped; the play and stop buttons swap. */
    public void playActivationAnimation() {
        if (context == null) {
            return; // a home screen never attached (the apps dialog closing as the activity goes)
        }
        // Stored even when the view is gone, so the next onStart shows the stop button.
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("animationstop", false).apply();
        if (playAnimationButton == null) {
            return;
        }
        playAnimationButton.setVisibility(View.GONE);
        playAnimationButton.setOnClickListener(null);
        stopAnimationButton.setVisibility(View.VISIBLE);
        stopAnimationButton.setOnClickListener(this);
        // The old animator is cancelled so two never drive the same button.
        if (activationAnimator != null) {
            activationAnimator.cancel();
        }
        activationAnimator = ObjectAnimator.ofPropertyValuesHolder(timerButton,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
        // 600 ms each way with REVERSE: the scale goes from 1 to 1.1 and back every 1.2 s.
        activationAnimator.setDuration(600);
        activationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        activationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        activationAnimator.start();
    }

    public void stopActivationAnimation() {
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("animationstop", true).apply();
        if (activationAnimator != null) {
            activationAnimator.cancel();
            activationAnimator = null;
        }
        // Cancel leaves the scale wherever it stopped, so it is set back to 1.
        timerButton.setScaleX(1f);
        timerButton.setScaleY(1f);
        stopAnimationButton.setVisibility(View.GONE);
        stopAnimationButton.setOnClickListener(null);
        playAnimationButton.setVisibility(View.VISIBLE);
        playAnimationButton.setOnClickListener(this);
    }

    /** A short pulse on a view the user should tap next. */
    public void showHintOverlay(View view) {
        if (view == null || rootView == null) {
            return;
        }
        ObjectAnimator hint = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f));
        // Repeat count 3 with REVERSE gives four 400 ms runs (up, down, up, down): 1.6 s in all,
        // ending at normal size.
        hint.setDuration(400);
        hint.setRepeatCount(3);
        hint.setRepeatMode(ValueAnimator.REVERSE);
        hint.start();
    }

    public void loadRewardedAd() {
        // A new ad object for each load, using the ad unit id from resources.
        rewardedAd = new RewardedAd(context, getResources().getString(R.string.rewardedadsidadmob));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedLoadListener(this));
    }

    public void onRewardAdFailed() {
        // The next setupTimerSpinner then marks no lengths for video.
        AppFlags.rewardedAdLoaded = false;
    }

    /** Camera (with storage) or storage for the custom video (VideoPermissionDialog). */
    public void requestPermission(String which) {
        if (which.equalsIgnoreCase("camera")) {
            // Request 110; onRequestPermissionsResult records each refused permission so it is not
            // asked for again.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /** Only the one permission still missing for the camera path. */
    public void requestFallbackPermission(String which) {
        if (which.equalsIgnoreCase("camera")) {
            // Only the camera is asked for here.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /** Closes what this screen keeps open before MainActivity replaces it. */
    public void release() {
        // Each dialog is dismissed if showing, then dropped, so this screen holds no window once
        // it is replaced.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        backDialog = null;
        if (activationAnimator != null) {
            activationAnimator.cancel();
            activationAnimator = null;
        }
    }
}
