/*
 * Exercises MainActivity's parent PIN screen under Robolectric: setting a new PIN by entering it
 * twice, a mismatched confirmation, wrong entries that bring up the forgot-PIN link, and retry
 * counting across pause and resume. Before each launch, every test marks the tutorial as seen in
 * shared preferences. It then opens MainActivity and polls until the PIN fragment sits in the
 * frame layout. Next it types digits one at a time, advancing the main looper so the screen's
 * delayed reactions run. Assertions read the stored "pin" and "pinset" preferences and check which
 * fragment is shown. Static singletons are nulled after each test so no fragment, controller or
 * retry state carries over.
 */
package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.LockController;
import app.dialogs.ForgetPinDialog;

/** The parent PIN on MainActivity, through PinEntryFragment and its PinTextWatcher. */
@RunWith(RobolectricTestRunner.class)
public class PinEntryTest {

    /**
     * The app's "MyPreferences" file, read by the tests to see whether a PIN was stored and which
     * one.
     */
    private SharedPreferences prefs;
    private MainActivity activity;
    /**
     * Kept so a test can drive later lifecycle steps, such as pause and resume, on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void runAfterTheFirst() {
        // The state the first-run tutorial leaves: tutorial seen.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // commit rather than apply, so the flag is on disk before MainActivity reads it during
        // setup.
        prefs.edit().putBoolean("helpshow", true).commit();
    }

    @After
    public void resetStatics() {
        // These statics outlive a test in the same JVM; nulling them makes the next launch build
        // fresh instances, so for example retryCount starts at 0.
        FingerprintHelper.sInstance = null;
        LockController.instance = null;
        PinEntryFragment.instance = null;
        HomeFragment.homeInstance = null;
    }

    /**
     * Advances the paused main looper's clock and runs every posted message due within that span;
     * idle(1500) runs anything posted with a delay of up to 1.5 s.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** Opens MainActivity; its onStart commits the PIN screen from a worker thread. */
    private PinEntryFragment openMain() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Up to 250 rounds: a 20 ms real sleep lets the worker thread post its commit, then 50 ms
        // of looper time runs it. That is about 5 s of real time before the assertion below fails.
        for (int i = 0; i < 250 && !(shown() instanceof PinEntryFragment); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue("PIN screen not shown", shown() instanceof PinEntryFragment);
        return (PinEntryFragment) shown();
    }

    /** Types the digits one key at a time into the PIN field, then lets the screen's delays run. */
    private void type(PinEntryFragment pin, String digits) {
        EditText field = pin.getView().findViewById(R.id.editpin);
        for (char c : digits.toCharArray()) {
            // Appending one character at a time fires the field's text watcher once per key, as a
            // keypad would.
            field.getText().append(c);
            idle(50);
        }
        // Lets the delayed steps after the last digit finish before the caller asserts, such as
        // clearing the field or switching the title or fragment.
        idle(1500);
    }

    private String title(PinEntryFragment pin) {
        return ((TextView) pin.getView().findViewById(R.id.txt_set)).getText().toString();
    }

    /** The first start after the tutorial asks for a new PIN; a later start asks for that PIN. */
    @Test
    public void newPinEnteredTwiceIsStoredAndUnlocks() throws Exception {
        PinEntryFragment pin = openMain();
        assertTrue(pin.getView().findViewById(R.id.txt_pin).isShown()); // the set-up wording
        type(pin, "2580");
        // After the first entry, the title asks for re-entry and the field is empty, yet "pinset"
        // is still false.
        assertEquals(activity.getString(R.string.re_enter), title(pin));
        assertEquals("", ((EditText) pin.getView().findViewById(R.id.editpin)).getText().toString());
        assertFalse(prefs.getBoolean("pinset", false));
        type(pin, "2580");
        assertTrue(prefs.getBoolean("pinset", false));
        assertEquals("2580", prefs.getString("pin", null));
        assertTrue(shown() instanceof HomeFragment);
        // A second openMain builds a new activity; with "pinset" now true, the screen opens with
        // the passcode wording instead of the set-up one.
        assertEquals(activity.getString(R.string.passcode), title(openMain()));
    }

    @Test
    public void mismatchedConfirmationStoresNothingAndStartsOver() throws Exception {
        PinEntryFragment pin = openMain();
        type(pin, "2580");
        type(pin, "2581");
        // A mismatch leaves no "pin" key at all and returns the title to the first-entry wording
        // on the same fragment.
        assertFalse(prefs.contains("pin"));
        assertFalse(prefs.getBoolean("pinset", false));
        assertEquals(activity.getString(R.string.screen_lock), title(pin));
        assertTrue(shown() instanceof PinEntryFragment);
        // The next pair is taken as a new first entry and its confirmation.
        type(pin, "1397");
        type(pin, "1397");
        assertEquals("1397", prefs.getString("pin", null));
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void wrongPinStaysLockedAndShowsForgotLinkAfterThreeTries() throws Exception {
        // A stored PIN 2580 with "pinset" true makes the screen open in verify mode.
        prefs.edit().putString("pin", "2580").putBoolean("pinset", true).commit();
        PinEntryFragment pin = openMain();
        assertEquals(activity.getString(R.string.passcode), title(pin));
        View forgot = pin.getView().findViewById(R.id.txt_forget_pin);
        EditText field = pin.getView().findViewById(R.id.editpin);
        TextView hint = pin.getView().findViewById(R.id.txt_setpin);
        for (int attempt = 1; attempt <= 3; attempt++) {
            // The four keys go in without idling, so the wrong-PIN hint and the cleared field are
            // checked as soon as the fourth key lands, before the 1.5 s idle.
            for (char c : "1111".toCharArray()) field.getText().append(c);
            assertEquals(activity.getString(R.string.wrong_pwd), hint.getText().toString());
            assertEquals("", field.getText().toString());
            idle(1500);
            assertTrue(shown() instanceof PinEntryFragment);
            // The link is hidden after tries 1 and 2 and visible after try 3.
            assertEquals(attempt > 2, forgot.getVisibility() == View.VISIBLE);
        }
        assertTrue(forgot.performClick());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForgetPinDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Opening and dismissing the forgot dialog leaves the stored PIN as it was, so the right
        // PIN still unlocks.
        assertEquals("2580", prefs.getString("pin", null));
        type(pin, "2580");
        assertTrue(shown() instanceof HomeFragment);
        // A correct PIN leaves the retry counter on the shared FingerprintHelper at 0, even after
        // the three wrong tries.
        assertEquals(0, FingerprintHelper.getInstance().retryCount);
    }

    /** Once the PIN screen is paused and resumed, a wrong PIN still counts as one try. */
    @Test
    public void wrongPinAfterPauseAndResumeCountsOnce() throws Exception {
        prefs.edit().putString("pin", "2580").putBoolean("pinset", true).commit();
        PinEntryFragment pin = openMain();
        // Runs onPause and onResume before any typing; the single wrong entry that follows must
        // raise retryCount to exactly 1.
        controller.pause().resume();
        type(pin, "1111");
        assertEquals(1, FingerprintHelper.getInstance().retryCount);
    }
}
