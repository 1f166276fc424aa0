/*
 * Watches the PIN field while a PIN is set. When the typed text reaches the stored password's
 * length it compares them ignoring case: a match cancels the PIN timer, hides the soft keyboard
 * and dismisses the static pinDialog, while a mismatch shows the wrong-password message in red
 * and, 700 ms later, hides it and empties the field. Only onTextChanged does any work.
 */
package listeners;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Timer;

public class PasswordTextWatcher implements TextWatcher {
    public final KidslockAppservices service;
    public final String password;
    public final EditText input;
    public final TextView message;

    public PasswordTextWatcher(KidslockAppservices service, String password, EditText input, TextView message) {
        this.service = service;
        this.password = password;
        this.input = input;
        this.message = message;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* empty */ }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (service.settings.getPinSet(service.appContext)) {
            int pinlength = password.length();
            // Both bounds together accept only a length equal to pinlength: with a 4-character
            // password, 3 characters wait and a 5th is never checked.
            if (s.length() < pinlength + 1 && s.length() >= pinlength) {
                // equalsIgnoreCase lets "abcd" match "ABCD"; digits are unaffected.
                if (s.length() == pinlength && s.toString().equalsIgnoreCase(password)) {
                    Timer timer = service.pinTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    InputMethodManager imm = (InputMethodManager) service.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The field's window token identifies which window's keyboard to close.
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                    KidslockAppservices.pinDialog.dismiss();
                } else if (s.length() == pinlength && !password.equalsIgnoreCase(s.toString())) {
                    message.setText(service.appContext.getResources().getString(R.string.wrong_pwd));
                    // Context.getColor(int) needs API level 23 or later.
                    message.setTextColor(service.appContext.getColor(android.R.color.holo_red_dark));
                    message.setVisibility(View.VISIBLE);
                    // hide the error and clear the input shortly afterwards
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                message.setVisibility(View.GONE);
                                // Setting null empties the field, which calls onTextChanged again
                                // with length 0, outside the checked range, so no second error
                                // appears.
                                input.setText(null);
                            }
                        }
                    }, 700);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { /* empty */ }
}
