package com.briletia.child.lock.kids.parental.control.free.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.TabMainActivity;

/**
 * First-run help of the instant / custom lock tabs. TabMainActivity shows it while
 * "is_instant_cust_help_show" is not yet true; "Got it" stores that and reopens the tabs.
 */
public class HelpFragment extends Fragment {
    /** The help page while it is up; TabMainActivity's back handling checks it. */
    public static HelpFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_instant_custom, container, false);
        rootView.findViewById(R.id.btn_help_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the restart so the fresh TabMainActivity reads true and skips the
                // help. apply() updates memory at once, so the new screen sees the flag without
                // waiting for the disk.
                requireContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("is_instant_cust_help_show", true).apply();
                // Cleared so that TabMainActivity's back handling no longer treats the help page
                // as up.
                instance = null;
                // Same restart as TabMainActivity's back key: a fresh copy of the screen, now
                // with the tabs.
                startActivity(new Intent(requireContext(), TabMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        return rootView;
    }
}
