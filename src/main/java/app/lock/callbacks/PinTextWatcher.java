/*
 * Watches the PIN field on LockActivity and acts on each change. When a PIN is saved, it waits
 * until the entry reaches the PIN's length, then either unlocks or shows a wrong-password message,
 * clears the field and counts the miss. When no PIN is saved, it runs a two-step setup: the first
 * full-length entry goes into pinBuffer and the title asks for it again. A matching second entry
 * saves the PIN and shows a fresh HomeFragment; a mismatch restarts. The activity's firstLaunch
 * and pinBuffer fields carry state between keystrokes.
 */
package app.lock.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.LockActivity;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.common.UiHelper;
import app.lock.ui.HomeFragment;

import java.util.Objects;

public class PinTextWatcher implements TextWatcher {
  public final LockActivity activity;
  /**
   * Used only when a PIN is already set; the setup branch compares against pinBuffer instead.
   */
  public final String pin;

  public PinTextWatcher(LockActivity lockActivity, String correctPin) {
    activity = lockActivity;
    pin = correctPin;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // Hides the wrong-password message; it is posted 700 ms after a miss so the message stays
    // readable briefly.
    @SuppressWarnings("DepthOfInnerClass")
    class FailRunnable implements Runnable {
      @Override
      public void run() {
        if (activity.setPinView != null) {
          activity.setPinView.setVisibility(View.GONE);
        }
      }
    }

    if (activity.prefs.getPinSet(activity.context)) {
      if (text.length() < pin.length()
              || text.length() < pin.length()) {
        return;
      }

      // Comparison ignores case; with a saved PIN of 1234, the fourth keystroke makes the text
      // 1234 and unlocks.
      if ((text.length() == pin.length())
              && (text.toString().equalsIgnoreCase(pin))) {
        activity.fingerprintHelper.cancelFingerprintAuth();
        activity.hideKeyboard();

        Intent i = new Intent(activity.context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // exitFlag is set and the task removed the same way as on a fingerprint success, and the
        // retry count is cleared for the next lock.
        LockActivity.exitFlag = true;
        activity.finishAndRemoveTask();
        activity.fingerprintHelper.retryCount = 0;
      } else if ((text.length() == pin.length())
              && (!pin.equalsIgnoreCase(text.toString()))) {
        //call error
        UiHelper.setText(activity.context,
                R.string.wrong_pwd,
                activity.setPinView);
        activity.setPinView
                .setTextColor(activity.context.getColor(android.R.color.holo_red_dark));
        activity.setPinView.setVisibility(View.VISIBLE);
        activity.fingerprintHelper.retryCount++;

        if (activity.prefs.getPinSet(activity.context)) {
          //If user enters wrong PIN three times in one attempt, highlight forget PIN label
          if (activity.fingerprintHelper.retryCount > 2) {
            activity.forgetPinView.setVisibility(View.VISIBLE);
          }
        }

        new Handler().postDelayed(new FailRunnable(), 700);
        // Clearing the field calls this method again with empty text, which returns at the length
        // check above as long as the PIN is non-empty.
        activity.pinField.setText(null);
      }
    } else {
      int m_length;
      // m_length is the chosen PIN length; text longer than it matches no branch, e.g. with length
      // 4 a fifth character does nothing.
      m_length = activity.prefs.getPasswordLength(activity.context);
      if (text.length() < m_length + 1) {
        if (text.length() <= m_length && activity.firstLaunch) {
          if (text.length() == m_length) {
            UiHelper.setText(activity.context, R.string.re_enter, activity.setPinTitle);
            activity.firstLaunch = false;
            // pinBuffer keeps the first entry. Emptying the field re-enters this method with empty
            // text and firstLaunch false, where the contains check below returns early because
            // every string contains the empty string.
            activity.pinBuffer = activity.pinField.getText().toString();
            activity.pinField.setText("", null);

            SharedPreferences preferences =
                    activity.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // The tutorial event is logged only while the flag is absent or false, so repeated
            // setups log it once.
            if (!preferences.contains("PINENTERDONE")
                    || !preferences.getBoolean("PINENTERDONE", false)) {
              UiHelper.putBoolean
                      (activity.context, "MyPreferences",
                              Context.MODE_PRIVATE, "PINENTERDONE", true);
              UiHelper.logEvent(activity.analytics, "tutorial_enter_pin");
            }
          }
        } else if (text.length() <= m_length && !activity.firstLaunch) {
          // A shorter entry that is still a prefix of the first PIN is left alone
          if (text.length() < m_length && activity.pinBuffer.contains(text)) {
            return;
          }

          // A full-length entry equal to pinBuffer, ignoring case, completes setup.
          if ((text.length() == m_length)
                  && (activity.pinBuffer.equalsIgnoreCase(text.toString()))) {
            activity.hideKeyboard();

            // Saving the PIN and setting pinSet routes every later change through the first branch
            // of this method.
            activity.prefs.setPin(activity.context, text.toString());
            activity.prefs.setPinSet(activity.context, true);
            activity.fingerprintHelper.retryCount = 0;
            SharedPreferences preferences =
                    activity.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            if (!preferences.contains("PINREENTERDONE")
                    || !preferences.getBoolean("PINREENTERDONE", false)) {
              UiHelper.putBoolean
                      (activity.context, "MyPreferences",
                              Context.MODE_PRIVATE, "PINREENTERDONE", true);
              UiHelper.logEvent(activity.analytics, "tutorial_re_enter_pin");
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Objects.requireNonNull(fragmentManager);
            // Drop the cached home fragment so a fresh one is shown
            HomeFragment.homeInstance = null;
            // The replace is added to the back stack, so pressing back reverses it.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.framelayout, HomeFragment.getHomeInstance(), "main")
                    .addToBackStack(null)
                    .commit();
            activity.fingerprintHelper.retryCount = 0;
          } else if ((text.length() <= m_length)
                  && (!activity.pinBuffer.equalsIgnoreCase(text.toString()))) {
            // Reached for a full-length mismatch, or for a partial entry not found in pinBuffer,
            // such as 5 typed against 1234; setup restarts from the first step.
            activity.firstLaunch = true;
            activity.pinBuffer = "";
            activity.setPinTitle.setText(activity.getResources().getString(R.string.screen_lock));
            Toast.makeText(activity.context,
                    activity.context.getResources().getString(R.string.notmatch), Toast.LENGTH_SHORT)
                    .show();
            // Clearing the field re-enters with empty text and firstLaunch true, which does
            // nothing until a full-length entry arrives.
            activity.pinField.setText("", null);
          }
        }
      }
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
}
