/*
 * Shows a row of app icons, one per AppInfo in the list passed to the constructor. That list is
 * kept by reference, not copied. onCreateViewHolder inflates R.layout.apps, and the holder keeps
 * only the icon view. onBindViewHolder then asks the Picasso instance from FingerprintHelper to
 * load a "pname:" URI, built from the item's package name, into that view.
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

import com.briletia.child.lock.kids.parental.control.free.R;

import com.squareup.picasso.RequestCreator;
import lock.model.AppInfo;

import java.util.List;

/**
 *  Recycler adapter for displaying app icons
 */
public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconHolder>{

    public List<AppInfo> apps;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds the item bound most recently; every bind overwrites it, and only onBindViewHolder uses
     * it.
     */
    public AppInfo app;
    public FingerprintHelper appData = FingerprintHelper.getInstance();

    public class AppIconHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public AppIconHolder(View view) {
            super(view);
            RelativeLayout rowLayout = view.findViewById(R.id.rel_apps_layout);
            appIcon = view.findViewById(R.id.app_icon);
        }

    }

    public AppIconAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
        // Runs once for each adapter constructed, before any view holder exists.
        appData.updateScreenMetrics(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AppIconAdapter.AppIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppIconAdapter.AppIconHolder(inflater.inflate(R.layout.apps, parent, false));
    }

    @Override
    public void onBindViewHolder(AppIconAdapter.AppIconHolder holder, int p) {
        // Nothing is loaded for a null or empty list.
        if (apps != null && apps.size() != 0) {
            app = apps.get(p);
            // Below API 26 only the emptyicon placeholder is set. From API 26 the request also
            // fits the image to the view, centers it inside, and shows emptyicon if loading fails.
            if (Build.VERSION.SDK_INT < 26) {
                RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + app.packageName);
                request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon));
                request.into(holder.appIcon, null);
            }else {
                RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + app.packageName);
                request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon, null));
                request.fit();
                request.centerInside();
                request.error(context.getResources().getDrawable(R.drawable.emptyicon));
                request.into(holder.appIcon, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

}
