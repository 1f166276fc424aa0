/*
 * Dialog that changes the stored PIN by asking for it twice in one field and saving it only when
 * both entries match. onStart builds the PrefsStore, fills the labels and attaches a text watcher
 * that drives a two-stage state held in isFirst and firstPin. The first full-length entry is kept
 * and the field is cleared. A second full-length entry either saves the PIN and dismisses the
 * dialog, or resets everything to the first stage with a mismatch toast. Tapping the header closes
 * the dialog without saving.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;

public class ChangePinDialog extends Dialog {
    public Context context;
    public EditText editpin;
    /**
     * PIN from the first stage. It stays empty until the first entry reaches the password length
     * and is cleared again on a mismatch.
     */
    public String firstPin = "";
    /**
     * True while the first entry is typed, false while waiting for the confirming entry.
     */
    public boolean isFirst = true;
    /**
     * Hint with the digit count filled in, kept so the mismatch path can restore it.
     */
    public String pinhint = "";
    public PrefsStore prefs;
    public TextView tv_pinenter;
    public TextView txt_firsttime;

    public ChangePinDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FingerprintHelper.getInstance().resetFontScale(this.context);
        setContentView(R.layout.chngepinlayout);
    }

    public void onStart() {
        super.onStart();
        this.prefs = new PrefsStore();
        this.editpin = (EditText) findViewById(R.id.editpin);
        TextView textView = (TextView) findViewById(R.id.txt_setpin);
        this.txt_firsttime = textView;
        String resources = this.context.getResources().getString(R.string.pindigits);
        this.pinhint = resources;
        // Every "4" in the pindigits string is replaced by the stored password length. A length of
        // 6 turns each "4" into "6".
        String replace = resources.replace("4", "" + this.prefs.getPasswordLength(this.context));
        this.pinhint = replace;
        this.txt_firsttime.setText(replace);
        this.editpin.setFocusable(true);
        this.editpin.performClick();
        this.editpin.setInputType(18);
        TextView textView2 = (TextView) findViewById(R.id.txt_set);
        this.tv_pinenter = textView2;
        textView2.setText(this.context.getResources().getString(R.string.change_password));
        UiHelper.setText(this.context, R.string.newpin, (TextView) findViewById(R.id.txt_pin));
        this.editpin.setText("", null);
        ((ImageView) findViewById(R.id.img_lock)).setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(this.context, R.drawable.locknew));
        this.prefs.getPin(this.context);
        this.editpin.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int passwordLength = prefs.getPasswordLength(context);
                // Input longer than the password length is ignored entirely: with a length of 4, a
                // fifth character changes nothing.
                if (charSequence.length() < passwordLength + 1) {
                    if (charSequence.length() <= passwordLength && ChangePinDialog.this.isFirst) {
                        // Trace with a length of 4: typing "1234" stores firstPin "1234", switches
                        // the labels to the confirm text and clears the field after 150 ms. That
                        // clear fires this watcher again with length 0, which ends at the early
                        // return below because "1234" contains the empty string.
                        if (charSequence.length() == passwordLength) {
                            UiHelper.setText(context, R.string.re_enter, tv_pinenter);
                            ChangePinDialog.this.isFirst = false;
                            ChangePinDialog.this.firstPin = editpin.getText().toString();
                            UiHelper.setText(context, R.string.matchentry, txt_firsttime);
                            ((TextView) findViewById(R.id.txt_pin)).setText(context.getResources().getString(R.string.confirmpin));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    editpin.setText("", null);
                                }
                            }, 150);
                        }
                    } else if (charSequence.length() <= passwordLength && !ChangePinDialog.this.isFirst) {
                        // Shorter confirming input that is part of the first PIN returns here. Any
                        // other shorter input also has no effect, because both checks below need
                        // the full length.
                        if (charSequence.length() < passwordLength && ChangePinDialog.this.firstPin.contains(charSequence)) {
                            return;
                        }
                        // The whole entry is compared with firstPin, ignoring case. On a match,
                        // the PIN and the pin-set flag are stored before the toast, and the dialog
                        // closes 200 ms later.
                        if (charSequence.length() == passwordLength && ChangePinDialog.this.firstPin.equalsIgnoreCase(charSequence.toString())) {
                            ChangePinDialog.this.prefs.setPin(context, charSequence.toString());
                            ChangePinDialog.this.prefs.setPinSet(context, true);
                            boolean started = MainActivity.appStarted;
                            Toast.makeText(context, context.getResources().getString(R.string.passwordchangesuccess), Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismiss();
                                }
                            }, 200);
                        } else if (charSequence.length() == passwordLength && !ChangePinDialog.this.firstPin.equalsIgnoreCase(charSequence.toString())) {
                            // A mismatch returns to the first stage: firstPin is dropped, the
                            // labels and hint get their first-stage text back, and the field is
                            // cleared. For example, "1234" followed by "1243" starts over.
                            ChangePinDialog.this.firstPin = "";
                            ChangePinDialog.this.isFirst = true;
                            UiHelper.setText(context, R.string.newpin, (TextView) findViewById(R.id.txt_pin));
                            txt_firsttime.setText(pinhint);
                            UiHelper.setText(context, R.string.change_password, tv_pinenter);
                            Toast.makeText(context, context.getResources().getString(R.string.notmatch), Toast.LENGTH_SHORT).show();
                            editpin.setText("", null);
                        }
                    }
                }
            }
        });
        this.editpin.setBackgroundColor(this.context.getColor(17170445));
        // The soft keyboard is requested 700 ms after start. If no InputMethodManager is returned,
        // this step is skipped.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editpin, 0);
                }
            }
        }, 700);
        ((RelativeLayout) findViewById(R.id.header)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        });
    }
}
