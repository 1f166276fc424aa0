/*
 * Runnable that asks the system InputMethodManager to show the soft keyboard for the given
 * EditText, with no flags; if the manager can't be obtained, nothing happens.
 */
package listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

public class ShowKeyboardTask implements Runnable {
    public final KidslockAppservices service;
    public final EditText input;

    public ShowKeyboardTask(KidslockAppservices service, EditText input) {
        this.service = service;
        this.input = input;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) service.appContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput only takes effect while the field is the focused view in an active
            // window.
            imm.showSoftInput(input, 0);
        }
    }
}
