/*
 * Shows a dialog with two app lists, the shared locked and unlocked lists held by
 * FingerprintHelper, where AppListAdapter toggles each item's checked flag. onCreate takes
 * field-by-field snapshots of both lists. OK writes the checked package names into the PrefsStore
 * locked list. Cancel, Back, or a stop without applied changes hands the snapshots back to the
 * shared holder. The changesApplied flag decides in onDismiss whether the home screen reloads its
 * locked apps or the snapshots are reassigned, and onDismiss may also rewire home buttons and show
 * a rate-us dialog.
 */
package app.lock.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.adapters.AppListAdapter;
import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.dialogs.RateUsDialog2;
import app.common.UiHelper;
import lock.model.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * A static instance makes this a lazily built singleton: getInstance creates it on demand and
 * onDestroy clears it.
 */
public class AppLockDialogFragment extends DialogFragment implements View.OnClickListener {
   public AppListAdapter allAppsAdapter;
   public ButtonColorTimer countdownTimer;
   public Context context;
   public static AppLockDialogFragment instance;
   public List<AppInfo> kidsApps;
   public RecyclerView kidsRecycler;
   /**
    * Snapshots taken in onCreate; they stay empty lists when the matching shared list was null.
    */
   public List<AppInfo> originalKidsApps;
   public List<AppInfo> originalOtherApps;
   public List<AppInfo> otherApps;
   public AppListAdapter otherAppsAdapter;
   public RecyclerView otherRecycler;
   public PrefsStore prefs;
   public RateUsDialog2 rateUsDialog;
   public View rootView;
   public FingerprintHelper appData = FingerprintHelper.getInstance();
   /**
    * Set by OK (when it commits) and by Cancel; while false, onStop and onDismiss put the
    * snapshots back into the shared holder.
    */
   public boolean changesApplied = false;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

      // Uses the context captured in onAttach. Back hands the snapshot lists themselves, not
      // copies, to the shared holder and dismisses without setting changesApplied.
      return new Dialog(context, getTheme()) {
         @Override
         public void onBackPressed() {
            appData.unlockedApps = null;
            appData.unlockedApps = new ArrayList<>();
            appData.lockedApps = null;
            appData.lockedApps = new ArrayList<>();
            appData.lockedApps = originalKidsApps;
            appData.unlockedApps = originalOtherApps;
            dismiss();

         }
      };
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      rootView = inflater.inflate(R.layout.applock_kitkat, container, false);
      return rootView;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.context = context;
      FingerprintHelper.getInstance().resetFontScale(this.context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      prefs = new PrefsStore();

      originalKidsApps = new ArrayList<>();
      originalOtherApps = new ArrayList<>();
      kidsApps = new ArrayList<>();
      otherApps = new ArrayList<>();

      // These alias the shared lists, so checked changes made through the adapters show here and
      // are what OK reads; the empty lists assigned just above are discarded.
      kidsApps = appData.lockedApps;
      otherApps = appData.unlockedApps;
      // Static adapter counter; it is reset on open, on stop without changes, on destroy and when
      // the timer finishes.
      AppListAdapter.lockedAppTotal = 0;
      // Counts dialog openings; onDismiss compares this count with the rate threshold before
      // offering the rate-us dialog.
      UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "applockdialogcount", prefs.getAppLockDialogCount(context) + 1);
      // Keep copies of the lists so that cancelling can restore them
      if (appData.lockedApps != null) {
         originalKidsApps = copyApps(kidsApps);
      }
      if (appData.unlockedApps != null) {
         originalOtherApps = copyApps(otherApps);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // The recyclers are looked up here, not in onCreateView; onResume and onStop rely on them
      // being set, and onDestroyView nulls them.
      kidsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclekidsapp);
      otherRecycler = (RecyclerView) rootView.findViewById(R.id.recycleotherapp);
   }

   @Override
   public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
   }

   @Override
   public void onResume() {
      super.onResume();

      // Removes duplicates in place, keeping first-seen order by AppInfo's equals and hashCode,
      // e.g. [x, y, x] becomes [x, y]. Refilling the same list object keeps kidsApps and otherApps
      // pointing at it. Both shared lists must be non-null here.
      LinkedHashSet<AppInfo> hashSet = new LinkedHashSet<>(appData.lockedApps);
      appData.lockedApps.clear();
      appData.lockedApps.addAll(hashSet);

      LinkedHashSet<AppInfo> hashSet2 = new LinkedHashSet<>(appData.unlockedApps);
      appData.unlockedApps.clear();
      appData.unlockedApps.addAll(hashSet2);

      // With no locked apps, the kids section and its divider are hidden.
      if (appData.lockedApps.size() == 0) {
         ((RelativeLayout) rootView.findViewById(R.id.rel_kidsapplist)).setVisibility(View.GONE);
         rootView.findViewById(R.id.view).setVisibility(View.GONE);
      }

      // Without a stored locked list both adapters get 0 as the stored count; otherwise they get
      // the size of the deduplicated stored list.
      if (prefs.getLockedApps(context) == null) {
         allAppsAdapter = new AppListAdapter(this.context, appData.lockedApps, 0);
         otherAppsAdapter = new AppListAdapter(this.context, appData.unlockedApps, 0);
      } else {
         List<String> items = prefs.getLockedApps(context);

         // The stored list is deduplicated before replaceLockedApps receives it, so the size passed
         // to the adapters counts each package once, e.g. [a, b, a] gives 2.
         LinkedHashSet<String> hashSet3 = new LinkedHashSet<>(items);
         items.clear();
         items.addAll(hashSet3);
         prefs.replaceLockedApps(this.context, items);

         allAppsAdapter = new AppListAdapter(this.context, appData.lockedApps, prefs.getLockedApps(context).size());

         otherAppsAdapter = new AppListAdapter(this.context, appData.unlockedApps, prefs.getLockedApps(context).size());
      }

      //Kids AppList
      kidsRecycler.setAdapter(allAppsAdapter);
      kidsRecycler.setLayoutManager(new LinearLayoutManager(context));
      allAppsAdapter.notifyDataSetChanged();
      //Other Applist
      otherRecycler.setAdapter(otherAppsAdapter);
      otherRecycler.setLayoutManager(new LinearLayoutManager(context));
      otherAppsAdapter.notifyDataSetChanged();
      rootView.findViewById(R.id.txt_ok).setOnClickListener(this);
      rootView.findViewById(R.id.txt_cancel).setOnClickListener(this);
      // 900000 ms is 15 minutes with a tick every 500 ms; each tick recolours OK by whether any
      // app is counted as locked.
      countdownTimer = new ButtonColorTimer(900000, 500);//15 min
      countdownTimer.start();
      UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "helpmainscreen", true);

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The timer is created in onResume, so this expects onResume to have run.
      countdownTimer.cancel();
      // Clearing instance lets getInstance build a fresh fragment next time.
      appData.dialogOpen = false;
      instance = null;
      AppListAdapter.lockedAppTotal = 0;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();

      rootView = null;
      kidsRecycler = null;
      otherRecycler = null;
   }

   public static AppLockDialogFragment getInstance() {
      if (instance == null) {
         instance = new AppLockDialogFragment();
      }
      return instance;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.txt_ok:
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  // When the adapter counts no locked apps, OK does nothing and the dialog stays
                  // open.
                  if (AppListAdapter.lockedAppCount == 0) {

                  } else {
                     changesApplied = true;
                     PrefsStore shared = new PrefsStore();
                     List<AppInfo> otherLockedApps = new ArrayList<>();

                     int inde3 = otherApps.size();
                     // Syncs the stored list with each checked flag, last item first: checked
                     // packages are added if absent, unchecked ones removed if present, and a null
                     // stored list can only gain entries. The list is re-read for each item, so a
                     // package added earlier counts as present.
                     for (int i = inde3 - 1; i >= 0; i--) {

                        if (shared.getLockedApps(context) == null && otherApps.get(i).checked) {
                           shared.addLockedApp(context, otherApps.get(i).packageName);
                        } else if (otherApps.get(i).checked) {

                           if (!shared.getLockedApps(context).contains(otherApps.get(i).packageName)) {
                              shared.addLockedApp(context, otherApps.get(i).packageName);

                           }
                        } else {
                           if (shared.getLockedApps(context) != null ? shared.getLockedApps(context).contains(otherApps.get(i).packageName) : false) {

                              shared.removeLockedApp(context, otherApps.get(i).packageName);
                           }
                        }
                     }

                     // Runs after the other-apps pass, so when a package appears in both lists
                     // with different flags, the kids list's flag decides whether it ends up
                     // stored.
                     int inde4 = kidsApps.size();
                     for (int i = inde4 - 1; i >= 0; i--) {
                        if (shared.getLockedApps(context) == null && kidsApps.get(i).checked) {
                           shared.addLockedApp(context, kidsApps.get(i).packageName);

                        } else if (kidsApps.get(i).checked) {

                           if (!shared.getLockedApps(context).contains(kidsApps.get(i).packageName)) {
                              shared.addLockedApp(context, kidsApps.get(i).packageName);

                           }
                        } else {
                           if (shared.getLockedApps(context) != null ? shared.getLockedApps(context).contains(kidsApps.get(i).packageName) : false) {

                              shared.removeLockedApp(context, kidsApps.get(i).packageName);
                           }
                        }
                     }

                     dismiss();

                  }


               }
            }, 300);

            break;
         case R.id.txt_cancel:
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {

                  // Cancel sets changesApplied yet returns the original snapshots, not copies, to
                  // the shared holder; onStop then leaves them alone and onDismiss calls
                  // addLockedAppsAfterUpdate.
                  changesApplied = true;
                  appData.unlockedApps = null;
                  appData.unlockedApps = new ArrayList<>();
                  appData.lockedApps = null;
                  appData.lockedApps = new ArrayList<>();
                  appData.lockedApps = originalKidsApps;
                  appData.unlockedApps = originalOtherApps;
                  dismiss();
               }
            }, 300);
            break;
      }
   }

   @Override
   public void onStop() {
      super.onStop();

      // When the dialog stops without OK or Cancel, as after Back, the shared lists receive fresh
      // copies, so later edits cannot reach the snapshots. The timer stops and both recyclers drop
      // their adapters, which requires onStart to have set them.
      if (!changesApplied) {
         appData.unlockedApps = null;
         appData.unlockedApps = new ArrayList<>();
         appData.lockedApps = null;
         appData.lockedApps = new ArrayList<>();
         appData.lockedApps = copyApps(originalKidsApps);
         appData.unlockedApps = copyApps(originalOtherApps);
         kidsApps = appData.lockedApps;
         otherApps = appData.unlockedApps;
         countdownTimer.cancel();
         AppListAdapter.lockedAppTotal = 0;
         otherRecycler.setAdapter(null);
         kidsRecycler.setAdapter(null);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);

      HomeFragment homeFragment = HomeFragment.getHomeInstance();
      // Home buttons are rewired only when fewer than 8 apps are counted and the home view exists
      // and is attached.
      if (prefs.getAppCount(context) < 8) {
         if (homeFragment.rootView != null && homeFragment.isAttached) {
            homeFragment.rootView.findViewById(R.id.img_app).setOnClickListener(homeFragment);
            homeFragment.lockButton.setOnClickListener(homeFragment);
            homeFragment.unlockButton.setOnClickListener(homeFragment);
            homeFragment.timerButton.setOnClickListener(homeFragment);
            homeFragment.helpButton.setOnClickListener(homeFragment);
            homeFragment.settingsButton.setOnClickListener(homeFragment);
            homeFragment.shareButton.setOnClickListener(homeFragment);
            homeFragment.rateButton.setOnClickListener(homeFragment);
            homeFragment.appsButton.setOnClickListener(homeFragment);
            homeFragment.addButton.setOnClickListener(homeFragment);
            homeFragment.removeButton.setOnClickListener(homeFragment);
            homeFragment.menuButton.setOnClickListener(homeFragment);
            homeFragment.infoButton.setOnClickListener(homeFragment);
            homeFragment.refreshLayout();
            homeFragment.closeButton.setOnClickListener(homeFragment);

         }
      }
      // Without changesApplied the snapshots themselves are reassigned, replacing any copies
      // onStop installed.
      if (changesApplied) {

         homeFragment.addLockedAppsAfterUpdate();
      } else {
         appData.unlockedApps = null;
         appData.unlockedApps = new ArrayList<>();
         appData.lockedApps = null;
         appData.lockedApps = new ArrayList<>();
         appData.lockedApps = originalKidsApps;
         appData.unlockedApps = originalOtherApps;
      }

      // The activation animation plays once; writing activateanimation as true records that it has
      // been shown.
      if (!prefs.getActivationAnimationValue(context)) {
         homeFragment.playActivationAnimation();

         UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "activateanimation", true);
      }

      otherAppsAdapter = null;
      allAppsAdapter = null;

      // The rate-us dialog needs all of these: the splash value is false; the dislike wait is off
      // or its end date is reached; the open count meets the threshold; the ask-later wait is off
      // or its end date is reached; AppFlags.rateUsSuppressed is false; the post-permission launch
      // count is at least 1; no dialog is open; and don't-show is false. Any earlier dialog is
      // dismissed before a new one is shown.
      if (!prefs.getRateUsSplashValue(context) && (!prefs.getDislike10Days(context) || (isDateReached(prefs.getDislikeEndDate(context))))) {
         if (prefs.getAppLockDialogCount(context) >= prefs.getAppLockDialogCountForRate(context) && (!prefs.getAskMeLater10Days(context) || (isDateReached(prefs.getAskMeLaterEndDate(context))))) {
            if (!AppFlags.rateUsSuppressed && prefs.getAppLaunchAfterPerm(context) >= 1 && !appData.dialogOpen && !prefs.getRateUsDontShow(context)) {
               UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "rateus_afterapplocktimes", true);
               if (rateUsDialog != null) {
                  if (rateUsDialog.isShowing()) {
                     rateUsDialog.dismiss();
                  }
                  rateUsDialog = null;
               }
               rateUsDialog = new RateUsDialog2(context, R.style.rateus);
               rateUsDialog.show();
            }
         }
      }

   }


   /**
    * Repaints OK semi-transparent while no app is counted as locked and in the navigation colour
    * otherwise. Ticks after onDestroyView skip the repaint because rootView is null, and finishing
    * resets lockedAppTotal.
    */
   public class ButtonColorTimer extends CountDownTimer {

      public ButtonColorTimer(long millisInFuture, long countDownInterval) {

         super(millisInFuture, countDownInterval);

      }

      @Override
      public void onFinish() {

         AppListAdapter.lockedAppTotal = 0;

      }

      @Override
      public void onTick(long millisUntilFinished) {
         if (AppListAdapter.lockedAppCount == 0) {
            if (rootView != null) {
               ((TextView) rootView.findViewById(R.id.txt_ok)).setTextColor(context.getColor(R.color.semitransparent));
            }
         } else {
            if (rootView != null) {
               ((TextView) rootView.findViewById(R.id.txt_ok)).setTextColor(context.getColor(R.color.navigation));
            }
         }


      }
   }


   /**
    * Today is formatted and parsed back so both dates fall at midnight in the default zone; an end
    * date equal to today gives diff 0 and returns true. An unparseable end date leaves endDate
    * null and also returns true.
    */
   public boolean isDateReached(String enddate) {
      SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
      Date endDate = null;
      Date today = null;
      String datetoday = df.format(new Date());
      try {
         today = df.parse(datetoday);
         endDate = df.parse(enddate);
      } catch (ParseException e) {
         e.printStackTrace();
      }
      long diff = 0;
      if (endDate != null && today != null) {
         diff = endDate.getTime() - today.getTime();
         return diff <= 0;
      }
      return true;
   }

   /**
    * Field-by-field copies, so later changes to checked on the live items do not reach the copy.
    */
   private List<AppInfo> copyApps(List<AppInfo> source) {
      List<AppInfo> copy = new ArrayList<>();
      for (AppInfo app : source) {
         AppInfo item = new AppInfo();
         item.checked = app.checked;
         item.packageName = app.packageName;
         item.position = app.position;
         item.icon = app.icon;
         item.name = app.name;
         copy.add(item);
      }
      return copy;
   }

}
