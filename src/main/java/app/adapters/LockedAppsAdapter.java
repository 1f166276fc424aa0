/*
 * Lists locked apps as icons and lets a tapped row unlock that app. Binding loads each icon
 * through FingerprintHelper's Picasso instance using the package name. A tap clears the app's
 * checked flag in FingerprintHelper's shared lists and removes the app through PrefsStore. It then
 * deletes the app from HomeFragment's lockedApps and refills this adapter's list from that
 * fragment list before redrawing. After a tap, this adapter's list holds the same entries as
 * HomeFragment.getHomeInstance().lockedApps.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;

import com.briletia.child.lock.kids.parental.control.free.R;

import com.squareup.picasso.RequestCreator;
import lock.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  Recycler adapter for listing locked apps
 */
public class LockedAppsAdapter extends RecyclerView.Adapter<LockedAppsAdapter.LockedAppHolder> {

    public List<AppInfo> apps;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds the item bound most recently; every bind overwrites it.
     */
    public AppInfo selectedApp;
    public FingerprintHelper appData = FingerprintHelper.getInstance();
    public PrefsStore settings;
   /**
    * The holder constructor reads the outer adapter's settings and context. The adapter
    * constructor sets both, and holders are only built from onCreateViewHolder, so both are ready
    * by then.
    */
   public class LockedAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

     public   ImageView closeIcon;
     public   ImageView appIcon;
     public   RelativeLayout rowLayout;

        public LockedAppHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.rel_apps_layout);
            appIcon = view.findViewById(R.id.app_icon);
            closeIcon = (ImageView) view.findViewById(R.id.close_icon);
            // While the timer setting is on, the close icon is hidden and no click listener is
            // attached, so rows cannot be removed. This is decided once per holder at creation,
            // not on each bind.
            if (settings.getTimerOn(context)) {
                closeIcon.setVisibility(View.GONE);
            } else {
                closeIcon.setVisibility(View.VISIBLE);
                rowLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // All of the removal work runs only when appData.scheduleReset(500) returns true;
            // otherwise the tap does nothing.
            if(appData.scheduleReset(500)) {
                boolean excludeTrue = false;
                // Package names are compared case-insensitively, and every matching entry is
                // cleared, not only the first.
                for (int j = appData.lockedApps.size() - 1; j >= 0; j--) {
                    if (apps.get(this.getAdapterPosition()).packageName.equalsIgnoreCase(appData.lockedApps.get(j).packageName)) {
                        appData.lockedApps.get(j).checked = false;
                        excludeTrue = true;
                    }
                }
                int countApps =  appData.apps.size();
                // The general list appData.apps is changed only when no entry in
                // appData.lockedApps matched.
                if (!excludeTrue) {
                    for (int i = countApps - 1; i >= 0; i--) {
                        if (apps.get(this.getAdapterPosition()).packageName.equalsIgnoreCase(appData.apps.get(i).packageName)) {
                            appData.apps.get(i).checked = false;
                        }
                    }

                }
                // The package is removed through PrefsStore before the fragment's in-memory list
                // is edited.
                settings.removeLockedApp(context, apps.get(this.getAdapterPosition()).packageName);
                HomeFragment listFragment = HomeFragment.getHomeInstance();
                int lockedCount = listFragment.lockedApps.size();
                int removedCount = 0;
                // The package name is read once and reused for every comparison in the loop below.
                String pckg = apps.get(this.getAdapterPosition()).packageName;
                for (int i=lockedCount-1;i>=removedCount;i--) {
                    if (pckg.equalsIgnoreCase(listFragment.lockedApps.get(i).packageName)) {
                        listFragment.lockedApps.remove(i);
                        removedCount++;
                    }
                }
                // Replace the adapter's items with a copy of the updated locked list
                List<AppInfo> updatedApps = new ArrayList<AppInfo>(listFragment.lockedApps);
                // The copy matters when apps and listFragment.lockedApps are the same list,
                // because clear() would otherwise empty the source before addAll reads it.
                apps.clear();
                apps.addAll(updatedApps);
                // A full refresh is used because any number of entries may have been removed and
                // the rest shifted.
                LockedAppsAdapter.this.notifyDataSetChanged();
            }
        }
    }

    public LockedAppsAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
        appData.updateScreenMetrics(context);
        settings = new PrefsStore();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LockedAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  inflater.inflate(R.layout.appslayout, parent, false);
        LockedAppHolder holder = new LockedAppHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LockedAppHolder holder, int p) {
        if (apps != null && apps.size() != 0) {
            selectedApp = apps.get(p);
            // If the inflated layout has no app_icon view, icon loading is skipped. From API 26
            // the request adds fit, centerInside and an emptyicon error drawable.
            if (holder.appIcon != null) {
                if (Build.VERSION.SDK_INT < 26) {
                    RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + selectedApp.packageName);
                    request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon));
                    request.into(holder.appIcon, null);
                }else {
                    RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + selectedApp.packageName);
                    request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon));
                    request.fit();
                    request.centerInside();
                    request.error(context.getResources().getDrawable(R.drawable.emptyicon));
                    request.into(holder.appIcon, null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
