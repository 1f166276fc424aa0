/*
 * Builds the instant-lock list in code from the instant_lock_screens string array and turns a row
 * tap into a running lock. It first checks the overlay permission, then stores the chosen image id
 * through LockHelper, then stops and restarts Instant_Lock_Service.
 */
package com.briletia.child.lock.kids.parental.control.free.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.helper.LockHelper;
import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;

/**
 * The "Instant lock" tab: the nine fake screens (image ids 1 to 9). A tap starts
 * Instant_Lock_Service with that image, the way the launcher shortcuts do for images 1 and 2.
 */
public class InstantLockFragment extends Fragment {
    /**
     * LockHelper has no fields, so one instance per fragment serves every tap.
     */
    public final LockHelper lockHelper = new LockHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.instant_lock_screens)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = requireContext();
                // The overlay needs "draw over other apps"; without it the service would only stop.
                if (!Settings.canDrawOverlays(context)) {
                    Toast.makeText(context, getString(R.string.overlayMsg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows are zero-based but image ids start at 1, so the third row (position 2)
                // stores 3.
                lockHelper.setSelectedInstantLockImg(context, position + 1);
                // Stopping first ends any running instance, so the start below creates a fresh
                // service instead of reaching the old one.
                context.stopService(new Intent(context, Instant_Lock_Service.class));
                Intent serviceIntent = new Intent(context, Instant_Lock_Service.class);
                // From Android O the service must be started through startForegroundService, which
                // obliges the service to call startForeground soon after starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
        });
        return listView;
    }
}
