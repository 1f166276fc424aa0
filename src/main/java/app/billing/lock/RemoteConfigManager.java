/*
 * Pulls Firebase Remote Config values and copies them into the app's MyPreferences shared
 * preferences, where other code reads them. A lazily created shared instance holds the
 * FirebaseRemoteConfig handle and a PrefsStore used for a few derived settings. applyRemoteConfig
 * sets the fetch interval and the bundled defaults, then starts a fetch-and-activate. All copying
 * happens in that task's completion callback, and only when the task succeeded and
 * FingerprintHelper reports a network. Most keys are copied straight across; the unlock button
 * position and the trial-day count depend on stored state, and five string flags become booleans.
 */
package app.billing.lock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.common.UiHelper;

public class RemoteConfigManager
{
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	public static RemoteConfigManager sharedInstance;

	/**
	 * Created inside the fetch callback on its first successful run and kept for later runs.
	 */
	public PrefsStore settings;

	/**
	 * Assigned at the start of each applyRemoteConfig call, and the callback reads every value
	 * through it.
	 */
	public FirebaseRemoteConfig remoteConfig;

	public static RemoteConfigManager getInstance()
	{
		if (sharedInstance == null)
		{
			sharedInstance = new RemoteConfigManager();
		}

		return sharedInstance;
	}

	/**
	 * Because activity scopes the completion listener, the listener is removed when that activity
	 * stops, and the copying may then never run. appContext is used for the preference writes and
	 * the network check.
	 */
	public void applyRemoteConfig(final Activity activity, final Context appContext)
	{
		remoteConfig = FirebaseRemoteConfig.getInstance();

			long cacheExpiration = 43200; // 12 hours in seconds.
			// A fetch requested sooner than this after the last successful one returns cached
			// values instead of contacting the server.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build();
			remoteConfig.setConfigSettingsAsync(configSettings);
			// Set default Remote Config parameter values from the bundled XML.
			remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


			// Once this completes, getString and getLong return the activated values; before any
			// fetch has completed, they fall back to the XML defaults.
			remoteConfig.fetchAndActivate()
					.addOnCompleteListener(activity, new OnCompleteListener<Boolean>()
			{
				@Override
				public void onComplete(Task<Boolean> task)
				{
					// A failed fetch leaves the preferences untouched, so values copied earlier
					// stay in effect.
					if (task.isSuccessful())
					{
						// Even after a successful fetch, nothing is copied when no network is
						// reported.
						if (FingerprintHelper.getInstance().isNetworkAvailable(appContext))
						{
							SharedPreferences prefSubscription = appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
							if (settings == null)
							{
								settings = new PrefsStore();
							}
							// Each value is stored under its own preferences key, whose name
							// differs from the remote key; for example,
							// arr_subscription_pop_up_frequency is stored as
							// subscription_pop_up_frequency.
							String subscription = remoteConfig.getString("arr_subscription_pop_up_frequency");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"subscription_pop_up_frequency", subscription);
							// The (int) cast keeps only the low 32 bits, so a remote value of
							// 4294967297 is stored as 1.
							int firstdelay = (int) remoteConfig.getLong("int_no_of_days_report");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"noofdaysreport", firstdelay);
							int seconddelay = (int) remoteConfig.getLong("int_auto_unlock_time");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"autounlocktime", seconddelay);
							int nofoappsallow = (int) remoteConfig.getLong("int_no_allow_apps");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"noofallowapps", nofoappsallow);
							// The remote position is used only when isFirebaseButtonPositionSet
							// and getScbscription both return false and getLockHelpShow returns
							// true. In every other case the position is forced to 3. The chosen
							// value goes both to PrefsStore and to UNLOCKPOSITIONFIREBASE.
							if (!settings.isFirebaseButtonPositionSet(appContext) && !settings.getScbscription(appContext) && settings.getLockHelpShow(appContext))
							{
								int buttonPositionRemote = (int) remoteConfig.getLong("int_unlock_btn_position");
								settings.setButtonPosition(appContext, buttonPositionRemote);
								UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"UNLOCKPOSITIONFIREBASE", buttonPositionRemote);
							}
							else
							{
								settings.setButtonPosition(appContext, 3);
								UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"UNLOCKPOSITIONFIREBASE", 3);
							}
							int maxTimeNonSubscribe = (int) remoteConfig.getLong("int_max_time_non_subscribe_user");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"maxtimefornonsubscribeuser", maxTimeNonSubscribe);

							int purchaseTime = (int) remoteConfig.getLong("subscription_duration_month");
							UiHelper.putInt(appContext,"MyPreferences", Context.MODE_PRIVATE,"subscription_duration", purchaseTime);
							String serverTime = remoteConfig.getString("time_url");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"timeurl", serverTime);

							// The remote trial length is written only while
							// settings.getTrialDaysRemote returns 0 and getUseUsedOnce returns
							// false; otherwise trialdaysremote is not written here.
							int numbertimpoap = (int) remoteConfig.getLong("int_trial_all_feature_unlock_days");
							if (settings.getTrialDaysRemote(appContext) == 0)
							{
								if (!settings.getUseUsedOnce(appContext))
								{
									UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"trialdaysremote", numbertimpoap);
								}
							}
							boolean usedYet = settings.getUseUsedOnce(appContext);

							String valueString = remoteConfig.getString("arr_rate_us_frequency");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"ratreusfrequency", valueString);

							int passwordLength = (int) remoteConfig.getLong("int_password_length");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"password_length", passwordLength);
							String arrThemeRemote = remoteConfig.getString("arr_theme_select");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"allow_theme", arrThemeRemote);

							int sharingNumber = (int) remoteConfig.getLong("int_no_of_sharing_user");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"sharing_size", sharingNumber);

							String mainsubscription = remoteConfig.getString("subsription_prize_main");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"sub_main_prize", mainsubscription);

							String mainsubscriptionwinback = remoteConfig.getString("subscription_winback_prize");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"sub_winback_prize", mainsubscriptionwinback);
							String messageMainTrial = remoteConfig.getString("subsription_trial_day");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"sub_main_trial", messageMainTrial);

							String videoTime = remoteConfig.getString("minutes_video");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"minutevideo", videoTime);
							String sessionTimerRemote = remoteConfig.getString("session_count_timer");
							UiHelper.putString(appContext,"MyPreferences",Context.MODE_PRIVATE,"sessioncountvideo", sessionTimerRemote);

							// Rate us dialog values

							String applock = remoteConfig.getString("rateus_applock_show_count");

							String unlockbutton = remoteConfig.getString("rateus_unlockButtonset");
							// Integer.parseInt throws NumberFormatException for text that is not a
							// plain integer, such as 3.5. That ends the callback and skips every
							// later write, including the final fetch.
							settings.setRateUsApplockDialogCount(appContext,Integer.parseInt(applock));
							settings.setRateUsUnlockDialogCount(appContext,Integer.parseInt(unlockbutton));



							// Only the text 1 yields true; any other value, such as 0 or true,
							// writes false. The same rule applies to the next three flags and to
							// show_rateus.
							if (remoteConfig.getString("rateus_directlock_remote").equalsIgnoreCase("1"))
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"RATEUSLOCKEDNOWFIREBASE",true);

							}
							else
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"RATEUSLOCKEDNOWFIREBASE", false);
							}
							if (remoteConfig.getString("rateus_show_setvideo").equalsIgnoreCase("1"))
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASESHOWVIDEOFIRST", true);

							}
							else
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASESHOWVIDEOFIRST", false);
							}

							if (remoteConfig.getString("rateus_timer_finish_firstime").equalsIgnoreCase("1"))
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASETIMERFINISHFIRST", true);

							}
							else
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASETIMERFINISHFIRST", false);
							}
							if (remoteConfig.getString("rateus_timer_finish_remote").equalsIgnoreCase("1"))
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASETIMERFINISHFIRSTREMOTE", true);

							}
							else
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"FIREBASETIMERFINISHFIRSTREMOTE", false);
							}
							String donotshowfull = remoteConfig.getString("rateus_finishtimer_count");
							// This count and the four that follow are parsed by the same rule as
							// the rate-us counts above, so any one of them can stop the remaining
							// writes.
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"FIREBASEFULL_LOCKCOUNT", Integer.parseInt(donotshowfull));

							// Set like us dialog value

							String donotshowlikeus = remoteConfig.getString("likeus_notshow_days");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"DISLILEDAYSFIREBASE", Integer.parseInt(donotshowlikeus));


							String askMeLater = remoteConfig.getString("ask_me_later_days");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"ASKMELATERDAYSFIREBASE", Integer.parseInt(askMeLater));


							String showdialog = remoteConfig.getString("version_to_show_dialog");
							// Because the value is parsed as a whole int, a dotted version string
							// such as 1.2 would throw here.
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"RATEUSVERSIONFIREBASE", Integer.parseInt(showdialog));


							String versiondiffrencetime = remoteConfig.getString("rateus_version_diffrence");
							UiHelper.putInt(appContext,"MyPreferences",Context.MODE_PRIVATE,"RATEUSVERSION_DIFF_FIREBASE", Integer.parseInt(versiondiffrencetime));

							if (remoteConfig.getString("show_rateus").equalsIgnoreCase("1"))
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"RATEUSVERSIONSHOW", true);

							}
							else
							{
								UiHelper.putBoolean(appContext,"MyPreferences", Context.MODE_PRIVATE,"RATEUSVERSIONSHOW", false);
							}

							// Starts another fetch-and-activate with no listener. Because a fetch
							// just succeeded, this one falls within the minimum interval and is
							// served from cache. Anything it activates is copied only on a later
							// applyRemoteConfig call.
							remoteConfig.fetchAndActivate();

						}
					}

				}
			});

	}
}
