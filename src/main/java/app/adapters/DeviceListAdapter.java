/*
 * Lists nearby devices as rows, each with a round initials tile and the device name. The
 * constructor copies the given list and chooses the tile font size from the screen size and
 * density. Each bind draws the tile from the initials of the name. Every created row gets a
 * DeviceClickListener that starts the connection for the tapped row, and clearDevices empties the
 * copy and reports the removal.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import lock.marker.LockMarker;
import lock.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<AppEntry> devices;
    public LockMarker presenter;
    public TextDrawable.IBuilder tileBuilder;

    public DeviceListAdapter(List<AppEntry> deviceList, Context context, LockMarker presenter) {
        // A copy, so clearDevices and later changes to the caller's list do not affect each other.
        devices = new ArrayList<>(deviceList);
        this.context = context;
        this.presenter = presenter;


        // Large and extra-large screen layouts count as tablets.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean standardDensity = false;
        DisplayMetrics densityMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(densityMetrics);

        // Only tablets at one of the listed densities get the small font. A large screen at 320
        // dpi (XHIGH) is flagged; a phone at any density, or a tablet at an unlisted density such
        // as 120 or 420 dpi, is not.
        if (isTablet) {
            switch (densityMetrics.densityDpi) {
                case (DisplayMetrics.DENSITY_MEDIUM):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_TV):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_HIGH):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_280):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_XHIGH):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_400):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_XXHIGH):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_560):
                    standardDensity = true;
                    break;
                case (DisplayMetrics.DENSITY_XXXHIGH):
                    standardDensity = true;
                    break;
            }
        }

        // Both builders draw bold grey uppercase text in the medium Roboto font on a round tile;
        // they differ only in size: _9ssp for flagged tablets, _17ssp otherwise.
        if (standardDensity) {
            tileBuilder = TextDrawable.builder().beginConfig().textColor(Color.parseColor("#6a6a6a")).bold()
                    .fontSize((int) context.getResources().getDimension(R.dimen._9ssp))
                    .useFont(ResourcesCompat.getFont(this.context, R.font.robotomedium)).toUpperCase().endConfig().round();
        } else {
            tileBuilder = TextDrawable.builder().beginConfig().textColor(Color.parseColor("#6a6a6a")).bold()
                    .fontSize((int) context.getResources().getDimension(R.dimen._17ssp))
                    .useFont(ResourcesCompat.getFont(this.context, R.font.robotomedium)).toUpperCase().endConfig().round();
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        DeviceListAdapter.DeviceViewHolder viewHolder = (DeviceListAdapter.DeviceViewHolder) holder;
        AppEntry entry = devices.get(index);
        viewHolder.nameView.setText(entry.name);

        ImageView iconView = viewHolder.iconView;
        TextDrawable.IBuilder shapeBuilder = tileBuilder;
        // initials: first letters of the first two words, or the first letter only
        String initials = entry.name;
        try {
            int spaceIndex = initials.indexOf(" ");
            // For Pixel Tablet the space is at index 5, giving P plus T = PT. With no space,
            // substring(0, -1) throws and the catch keeps only the first letter. A trailing space
            // makes charAt(spaceIndex + 1) go out of range and gives the same result.
            initials = String.valueOf(initials.substring(0, spaceIndex).charAt(0)) + initials.charAt(spaceIndex + 1);
        } catch (Exception e) {
            // An empty name gives an empty tile text.
            initials = initials.isEmpty() ? "" : String.valueOf(initials.charAt(0));
        }
        // Every tile uses the same light grey fill, whatever the name.
        int tileColor = Color.parseColor("#e6e6e6");
        iconView.setImageDrawable(shapeBuilder.build(initials, tileColor));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is replaced by the parent's, which is also used to inflate the rows.
        context = parent.getContext();
        FingerprintHelper helper = FingerprintHelper.getInstance();
        View itemLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_layout, parent, false);

        DeviceListAdapter.DeviceViewHolder holder = new DeviceListAdapter.DeviceViewHolder(itemLayout);
        // Each holder gets one listener when it is created, not on each bind, because the listener
        // looks up the row position when tapped.
        itemLayout.setOnClickListener(new DeviceClickListener(this, holder));

        return holder;
    }

    public void clearDevices() {
        // The size is read before clearing so the removal notice covers every former row: 3
        // devices give notifyItemRangeRemoved(0, 3).
        int length = devices.size();
        devices.clear();
        notifyItemRangeRemoved(0, length);
    }

    /**
     * Keeps the tile image and name views, looked up once for each inflated row.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;
        public TextView nameView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.device_image);
            nameView = itemView.findViewById(R.id.device_name);
        }
    }
}
