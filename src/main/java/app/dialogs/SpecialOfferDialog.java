/*
 * Shows a special-offer screen. onStart builds the day label from PrefsStore's trial-day count,
 * choosing a plural or singular string and filling its # placeholder. The gift button simply
 * dismisses the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

import com.briletia.child.lock.kids.parental.control.free.R;

public class SpecialOfferDialog extends Dialog {

    public final Context context;
    public String daysLabel;
    public PrefsStore dayCounter = new PrefsStore();

    public SpecialOfferDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the font-scale reset.
        FingerprintHelper.getInstance().resetFontScale(this.context);
        setContentView(R.layout.special_offer);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Appending "" turns the count into text, and the check below parses it back. The text
        // must therefore be a whole number, or parseInt throws NumberFormatException.
        String days = dayCounter.getTrialDaysRemote(this.context) + "";
        TextView txtDay = (TextView) findViewById(R.id.days);
        // Counts above 1 take the plural string and 1 or less the singular: 3 gives the days
        // string, while 1 or 0 gives the day string.
        if (Integer.parseInt(days) > 1) {
            daysLabel = this.context.getResources().getString(R.string.days);
        } else {
            daysLabel = this.context.getResources().getString(R.string.day);
        }
        // Every # in the chosen string becomes the count text; for example, 3 turns "# days" into
        // "3 days".
        daysLabel = daysLabel.replace("#", days);
        txtDay.setText(daysLabel);

        AppCompatButton btnClose = (AppCompatButton) findViewById(R.id.btn_free_gift);

        // The button only closes the dialog and records nothing.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
