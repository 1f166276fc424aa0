/*
 * Shows a countdown dialog with the locked apps in a horizontal strip and an activate button.
 * onCreate inflates the layout, finds the timer label, registers a broadcast receiver that copies
 * the remaining time into that label, and fills the strip. onStart marks the dialog active in
 * PrefsStore and wires the button, which hands off to HomeFragment after 500 ms and closes the
 * dialog if the timer is then off. Leaving the window unregisters the receiver and clears
 * HomeFragment's static reference to this dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppIconAdapter;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.common.UiHelper;
import com.briletia.child.lock.kids.parental.control.free.R;
import lock.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ActivateTimerDialog extends Dialog implements DialogInterface.OnDismissListener{
	public Context context;
	/**
	 * Shared singleton whose apps list is the source that populateApps filters down to locked
	 * apps.
	 */
	public FingerprintHelper appState = FingerprintHelper.getInstance();
	public RecyclerView appsList;
	public PrefsStore prefs;
	/**
	 * Found in onCreate before the receiver is registered, because onReceive writes to it.
	 */
	public TextView timerText ;


	public ActivateTimerDialog(Context context, int themeResId){
		super(context, themeResId);
		this.context = context;


	}

	/**
	 * Registered in onCreate for the "Time_change_event" action; each broadcast carries the text
	 * to display in the "timeremain" extra.
	 */
	public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@SuppressLint("SetTextI18n")
		@Override
		public void onReceive(Context context, Intent intent) {
			String minutes = intent.getStringExtra("timeremain");
			timerText.setText(intent.getStringExtra("timeremain"));
			if(!minutes.trim().isEmpty()){
				timerText.setText(minutes);
			}

		}

	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	/**
	 * Leaving the window tears everything down: the receiver is unregistered, the dialog dismissed
	 * and the static HomeFragment reference cleared.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(timeReceiver);
		dismiss();
		HomeFragment.timerDialog=null;
	}

	/**
	 * The base method is not called, so back does not close the dialog here; HomeFragment's
	 * handler decides what happens.
	 */
	@Override
	public void onBackPressed() {
		HomeFragment.getHomeInstance().onTimerDialogBack();
	}

	/**
	 * Keeps the apps whose package name is in the stored locked set. If that set is null or empty,
	 * or the shared apps list is null, the adapter gets an empty list.
	 */
	public void populateApps() {
		ArrayList<AppInfo> lockedapplist = new ArrayList<>();

		if (prefs.getLockedApps(context) != null && prefs.getLockedApps(context).size() > 0
				&& appState.apps!=null) {
			// Iterates over a copy of the shared list.
			ArrayList<AppInfo> arrayAppInfo = new ArrayList<>(appState.apps);
			// Goes backwards, so locked apps appear in reverse of apps order.
			for (int i = arrayAppInfo.size() - 1; i >= 0; i--) {
				String applicationname = arrayAppInfo.get(i).packageName;
				if (prefs.getLockedApps(context).contains(applicationname)) {
					lockedapplist.add(arrayAppInfo.get(i));

				}
			}
		}

		// The LinkedHashSet drops duplicates (by AppInfo equality) and keeps first occurrences in
		// order, so a list of C, B, C becomes C, B.
		LinkedHashSet<AppInfo> hashSet = new LinkedHashSet<>(lockedapplist);
		lockedapplist.clear();
		lockedapplist.addAll(hashSet);


		AppIconAdapter adapter11 = new AppIconAdapter(context, lockedapplist);


		appsList.setAdapter(adapter11);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before any findViewById call below.
		setContentView(R.layout.activate_timer);
		prefs = new PrefsStore();

		timerText = findViewById(R.id.txt_time);
		// Placeholder shown until the first time broadcast arrives.
		timerText.setText("00:00");

		appsList = findViewById(R.id.horscr_apps);

		//set up the receiver events
		context.registerReceiver(timeReceiver, new IntentFilter("Time_change_event"));
		LinearLayoutManager horizontalLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		appsList.setLayoutManager(horizontalLayout);
		// The layout manager has to be set before the adapter is attached in populateApps.
		populateApps();

		TextView txtlowbattry = findViewById(R.id.txt_lowbattry);
		txtlowbattry.setText(prefs.getLockThemeNew(context));

	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		context.unregisterReceiver(timeReceiver);


	}

	/**
	 * Runs on every show: it stores the "initialtoast" flag, marks the timer dialog active, and
	 * dismisses right away if the timer is not on.
	 */
	@Override
	public void onStart() {
		super.onStart();
		UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "initialtoast", true);

		prefs.setTimerDialogActive(context, true);

		if (!prefs.getTimerOn(context)) {
			ActivateTimerDialog.this.dismiss();
		}

		findViewById(R.id.btn_activatetime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap acts after a 500 ms delay on the main handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						HomeFragment.getHomeInstance().onTimerActivateClick();
						// First-use path: it runs only while the unlock-event flag is unset and
						// the keyguard is secure. It then sets that flag and logs one analytics
						// event, so it does not repeat once the flag is stored.
						if (!prefs.getTimerUnlockEventFirst(context) && FingerprintHelper.keyguardSecure) {
							prefs.setBettOnClickDeactiveEarly(context, false);
							if (!prefs.getTimerUnlockEventFirst(context)) {
								prefs.setTimerUnlockEventFirst(context, true);
							}
							UiHelper.logEvent(FingerprintHelper.getInstance().getFirebaseAnalytics(context), "tutorial_demo_timer_deactivate");
						}

						// Checked after HomeFragment has handled the tap. If the timer is now off,
						// a toast with a custom view shows the deactivation message and the dialog
						// closes.
						if (!prefs.getTimerOn(context)) {
							final String messagetoast = context.getResources().getString(R.string.child_mode_deactivate);

							LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							final View layout = inflater.inflate(R.layout.snakebarlayout, null);
							TextView text = layout.findViewById(R.id.snacktext);
							text.setText(messagetoast);

							Toast toast = new Toast(context);
							toast.setView(layout);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							ActivateTimerDialog.this.dismiss();
						}

					}
				}, 500);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}



}
