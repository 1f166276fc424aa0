/*
 * A dialog fragment over the remote_dialog layout that offers two choices. Activate stores
 * allow_background as true in MyPreferences and closes the dialog; Not now only closes it; both
 * act after a 300 ms delay. hostContext, kept from onAttach, is the context for the delayed write,
 * and rootView exists only between onCreateView and onDestroyView.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.common.UiHelper;

/**
 * Fragment displaying sharing help dialog
 */
public class ShareHelpFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Kept from onAttach so the delayed preference write has a context.
     */
    public Context hostContext;
    public View rootView;
    public TextView activateText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        FingerprintHelper.getInstance().resetFontScale(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.remote_dialog, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment no longer holds the view hierarchy once that hierarchy is
        // destroyed.
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreateView, so rootView is set here; the listeners are attached
        // again on every start.
        activateText = rootView.findViewById(R.id.txt_activate);
        activateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new Handler() binds to the current thread's looper, the main thread in a click
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set allow_background to true when user clicks Activate
                        UiHelper.putBoolean(hostContext, "MyPreferences", Context.MODE_PRIVATE,
                                "allow_background", true);
                        dismiss();
                    }
                }, 300);
            }
        });

        rootView.findViewById(R.id.txt_notnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes after the same 300 ms delay without writing any preference.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        });
    }
}
