/*
 * Simple dialog showing the forget_pin layout with one OK text view that dismisses it. The layout
 * is set in onCreate and the click handler is attached in onStart, so txt_ok is looked up again
 * each time the dialog starts.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;

public class ForgetPinDialog extends Dialog {

    public TextView ok;

    public ForgetPinDialog(Context context, int theme) {
        super(context, theme);
        FingerprintHelper.getInstance();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pin);

    }

    @Override
    public void onStart() {
        super.onStart();
        ok = (TextView) findViewById(R.id.txt_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
