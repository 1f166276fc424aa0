/*
 * Shows the images in items by decoding each AppImage's bytes into a bitmap and setting it as the
 * icon's background. Tapping a row removes that image. A tap deletes the entry from
 * FingerprintHelper's shared appImages list, sets the static itemRemoved flag, and notifies the
 * RecyclerView of the removed position. Nothing in this adapter sets itemRemoved back to false.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.lock.FingerprintHelper;

import com.briletia.child.lock.kids.parental.control.free.R;

import lock.model.AppImage;

import java.util.List;

/**
 *  Recycler adapter for listing images that are removed on click
 */
public class RemovableAppsAdapter extends RecyclerView.Adapter<RemovableAppsAdapter.RemovableAppHolder>{
    public FingerprintHelper appData = FingerprintHelper.getInstance();
    public List<AppImage> items;
    /**
     * Holds the item bound most recently; every bind overwrites it.
     */
    public AppImage currentItem;
    public LayoutInflater inflater;
    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static boolean itemRemoved = false;
    public class RemovableAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout rowLayout;
        public ImageView appIcon;

        public RemovableAppHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rel_apps_layout);
            appIcon = itemView.findViewById(R.id.app_icon);
            ImageView closeIcon = (ImageView) itemView.findViewById(R.id.close_icon);
            // A tap anywhere on the row layout triggers removal.
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder that is being removed or not yet laid out reports NO_POSITION, and indexing
            // items with it would throw.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Removes from the shared appImages, not from items. The notification below stays
            // accurate only if items is that same list.
            appData.appImages.remove(items.get(this.getAdapterPosition()));
            RemovableAppsAdapter.itemRemoved = true;
            // The position is still the tapped row's, because the RecyclerView has not yet been
            // told of the change when it is read.
            notifyItemRemoved(this.getAdapterPosition());
        }
    }

    public RemovableAppsAdapter(Context context, List<AppImage> items) {
        this.items = items;
        appData.updateScreenMetrics(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RemovableAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RemovableAppsAdapter.RemovableAppHolder(inflater.inflate(R.layout.appslayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RemovableAppHolder holder, int p) {
        // decodeByteArray is given the whole array, and the result becomes the view's background,
        // not its image source.
        if (items != null && items.size() != 0) {
            currentItem = items.get(p);
            byte[] val = currentItem.data;
            holder.appIcon.setBackground(new BitmapDrawable(BitmapFactory.decodeByteArray(val, 0, val.length)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    }
