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
import d.b.c.a.UiHelper;

/**
 * Fragment displaying sharing help dialog
 */
public class ShareHelpFragment extends b.m.a.b_2 {
    public Context hostContext;
    public View rootView;
    public TextView activateText;

    @Override
    public void J(Context context) {
        super.J(context);
        hostContext = context;
        FingerprintHelper.getInstance().resetFontScale(context);
    }

    @Override
    public View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.remote_dialog, container, false);
        return rootView;
    }

    @Override
    public void N() {
        super.N();
        rootView = null;
    }

    @Override
    public void Y() {
        super.Y();

        activateText = rootView.findViewById(R.id.txt_activate);
        activateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set allow_background to true when user clicks Activate
                        UiHelper.putBoolean(hostContext, "MyPreferences", 0,
                                "allow_background", true);
                        t0(false, false);
                    }
                }, 300);
            }
        });

        rootView.findViewById(R.id.txt_notnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        t0(false, false);
                    }
                }, 300);
            }
        });
    }
}
