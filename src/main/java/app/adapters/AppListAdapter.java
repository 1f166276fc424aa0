/*
 * Shows installed apps as rows that the user taps to mark an app for locking or to unmark it. Each
 * bind loads the row icon through Picasso with a pname:<package> URI, shows the lock badge when
 * the AppInfo is checked, and attaches a new AppClickListener for that position. Locking is capped
 * by the allowed-app count from PrefsStore. Once the cap is reached with no subscription or full
 * unlock, a win-back or subscription dialog opens instead. These dialogs are stored on the shared
 * FingerprintHelper instance, so a new one replaces any already on screen.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.dialogs.SubscriptionDialog2;
import app.dialogs.SubscriptionPlanDialog;
import com.squareup.picasso.RequestCreator;
import lock.model.AppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
	public Context context;
	public FingerprintHelper appController;
	public PrefsStore prefs;
	/**
	 * Static, so they outlive a single adapter. The constructor resets lockedAppCount every time
	 * but sets lockedAppTotal only while it is zero, and clicks raise or lower both together.
	 */
	public static int lockedAppTotal, lockedAppCount;
	public LayoutInflater inflater;
	/**
	 * Holds the item bound most recently; each bind overwrites it.
	 */
	public AppInfo selectedApp;

	/**
	 * An inner class that reads the adapter's appController and context, so it must be built after
	 * the constructor has set them, as onCreateViewHolder does.
	 */
	public class AppViewHolder extends RecyclerView.ViewHolder {
		public ImageView appIcon;
		public TextView appNameView;
		public RelativeLayout lockLayout, lockIconLayout, appNameLayout;

		public AppViewHolder(View itemView) {
			super(itemView);

			lockLayout = itemView.findViewById(R.id.lock);
			lockIconLayout = itemView.findViewById(R.id.rellockicon_new);

			// On phones the lock layout is stretched to the full row width; tablets keep the width
			// set by the layout.
			if (!appController.isTablet(context)) {
				lockLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			appIcon = itemView.findViewById(R.id.imgAppIcon);

			appNameView = itemView.findViewById(R.id.txtAppName);
			appNameView.setMaxLines(1);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appNameView.getLayoutParams();
			// Equal start and end margins of _7sdp keep the single-line name away from the row
			// edges.
			params.setMargins((int) context.getResources().getDimension(R.dimen._7sdp), 0,
							(int) context.getResources().getDimension(R.dimen._7sdp), 0);

			appNameView.setMaxLines(1);
			RelativeLayout iconLayout = itemView.findViewById(R.id.relativeIcon);
			appNameLayout = itemView.findViewById(R.id.relativeAppName);

			// below extra-large screens the name row gets a bottom margin
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					< Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appNameLayout.getLayoutParams();
				// The bottom margin scales with the screen height in pixels and uses integer
				// division: a 1920 px screen gives 1920*5/480 = 20 px.
				layoutParams.setMargins(0, 0, 0, (appController.screenHeight * 5) / 480);
			}

		}
	}


	/**
	 * Keeps the caller's list itself, so checked flags toggled by clicks change the caller's
	 * AppInfo objects.
	 */
	public AppListAdapter(Context ctx, List<AppInfo> list, int lockedCount) {
		appController = FingerprintHelper.getInstance();

		apps = list;
		context = ctx;
		// Runs before any row holder is created; holders read appController.screenHeight when
		// setting their margins.
		appController.updateScreenMetrics(ctx);
		prefs = new PrefsStore();

		inflater = LayoutInflater.from(ctx);
		lockedAppCount = lockedCount;
		// Example: a first adapter built with 3 locked apps sets both counters to 3. A later one
		// built with 5 sets the count to 5 but leaves the total at whatever clicks have made it.
		if (lockedAppTotal == 0)
			lockedAppTotal = lockedCount;
	}


	@Override
	public int getItemCount() {
		return apps.size();
	}

	public List<AppInfo> apps;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		AppViewHolder holder = (AppViewHolder) viewHolder;

		// A null or empty list binds nothing and leaves the recycled row unchanged.
		if (apps != null && apps.size() != 0) {
			selectedApp = apps.get(position);
			// The name is reset only when it differs, ignoring case, so rebinding the same row
			// skips a text update.
			if (!holder.appNameView.getText().toString().equalsIgnoreCase(selectedApp.name)) {
				holder.appNameView.setText(selectedApp.name);
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// Below API 26 the row shows the empty icon while loading and passes no callback.
				RequestCreator creator = FingerprintHelper.getPicasso(context).load("pname:" + selectedApp.packageName);
				creator.placeholder(context.getResources().getDrawable(R.drawable.emptyicon));
				creator.into(holder.appIcon, null);
			} else {
				// From API 26 the icon is fitted and centred inside the view without a fade, with
				// error_icon on failure and an AppIconCallback for the result.
				RequestCreator creator = FingerprintHelper.getPicasso(context).load("pname:" + selectedApp.packageName);
				creator.noFade();
				creator.fit();
				creator.centerInside();
				creator.error(R.drawable.error_icon);
				creator.into(holder.appIcon, new AppIconCallback(AppListAdapter.this, holder));
			}

			if (selectedApp.checked) {
				holder.lockIconLayout.setVisibility(View.VISIBLE);
			} else {
				holder.lockIconLayout.setVisibility(View.GONE);
			}

			// Each bind creates a new listener that captures this row's position and item, so a
			// tap acts on the data bound most recently.
			holder.lockLayout.setOnClickListener(new AppClickListener(this.selectedApp.packageName, selectedApp, holder.lockLayout, holder.lockIconLayout, position));
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.mobile, parent, false);

		AppViewHolder appViewHolder = new AppViewHolder(view);
		return appViewHolder;
	}

	public class AppClickListener implements View.OnClickListener {
		public AppInfo app;
		public View view;
		public RelativeLayout lockIcon;
		public int position;

		public AppClickListener(String pkg, AppInfo app, View view, RelativeLayout lockIcon, int pos) {
			this.app = app;
			this.view = view;
			this.lockIcon = lockIcon;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {

			// The checked flag at the position captured at bind time decides between unlocking and
			// locking.
			if (apps.get(position).checked) {
				// need to remove app
				for (int i = apps.size() - 1; i >= 0; i--) {

					// Scans the whole list from the end. Each entry with the same package name,
					// ignoring case, lowers both counters once and is redrawn through
					// notifyItemChanged with the package name as payload.
					if (apps.get(i).packageName.equalsIgnoreCase(this.app.packageName)) {
						lockedAppCount--;
						lockedAppTotal--;
						apps.get(i).checked = false;
						lockIcon.setVisibility(View.GONE);
						notifyItemChanged(i, apps.get(i).packageName);
					}
				}
			} else {
				// need to add app
				// when the allowed number of apps is reached, offer a subscription instead

				if (!prefs.getAllFeaturesUnlock(context)) {
					// Example: with 2 allowed apps and no subscription or full unlock, tapping a
					// third app while lockedAppCount is 2 opens a dialog and returns without
					// locking.
					if (lockedAppCount >= prefs.getNoOfAllowApps(context)) {
						if (!prefs.getScbscription(context)) {

							// When its pref is set, the win-back plan dialog is shown in place of
							// the subscription dialog.
							if (prefs.getShowWinBack(context)) {
								Dialog dialog = appController.winbackDialog;
								// A dialog still on screen is dismissed before it is replaced, so
								// only one is visible at a time.
								if (dialog != null && dialog.isShowing()) {
									appController.winbackDialog.dismiss();
									appController.winbackDialog = null;
								}

								appController.winbackDialog = new SubscriptionPlanDialog(context, R.style.subscription);
								appController.winbackDialog.show();
								return;
							}

							Dialog dialog = appController.subscriptionDialog;
							if (dialog != null && dialog.isShowing()) {
								appController.subscriptionDialog.dismiss();
								appController.subscriptionDialog = null;
							}

							appController.subscriptionDialog = new SubscriptionDialog2(context, R.style.subscription, 3);
							appController.subscriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							appController.subscriptionDialog.setCanceledOnTouchOutside(false);

							// The help-subscription flag stays set while the dialog is shown; the
							// dismiss listener clears it and drops the stored dialog.
							prefs.setHelpSubscription(context, true);
							appController.subscriptionDialog.show();
							appController.subscriptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									prefs.setHelpSubscription(context, false);
									appController.subscriptionDialog = null;
								}
							});
							return;
						}
					}
				}

				// A second check runs the same dialog steps against lockedAppTotal, which persists
				// across adapter instances. The cap therefore applies even when this adapter's own
				// count is below it.
				if (lockedAppTotal >= prefs.getNoOfAllowApps(context) && !prefs.getScbscription(context) && !prefs.getAllFeaturesUnlock(context)) {

					if (prefs.getShowWinBack(context)) {
						Dialog dialog = appController.winbackDialog;
						if (dialog != null && dialog.isShowing()) {
							appController.winbackDialog.dismiss();
							appController.winbackDialog = null;
						}

						appController.winbackDialog = new SubscriptionPlanDialog(context, R.style.subscription);
						appController.winbackDialog.show();
						return;
					}

					Dialog dialog = appController.subscriptionDialog;
					if (dialog != null && dialog.isShowing()) {
						appController.subscriptionDialog.dismiss();
						appController.subscriptionDialog = null;
					}

					appController.subscriptionDialog = new SubscriptionDialog2(context, R.style.subscription, 3);
					appController.subscriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					appController.subscriptionDialog.setCanceledOnTouchOutside(false);

					prefs.setHelpSubscription(context, true);
					appController.subscriptionDialog.show();
					appController.subscriptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							prefs.setHelpSubscription(context, false);
						}
					});
					return;
				}

				// Reached only when neither check opened a dialog. Each matching entry is marked
				// checked and raises both counters once.
				for (int i = apps.size() - 1; i >= 0; i--) {

					if (apps.get(i).packageName.equalsIgnoreCase(this.app.packageName)) {
						lockedAppCount++;
						lockedAppTotal++;
						apps.get(i).checked = true;
						lockIcon.setVisibility(View.VISIBLE);
						notifyItemChanged(i, apps.get(i).packageName);

					}
				}
			}
		}
	}
}
