package com.briletia.child.lock.kids.parental.control.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (see README): launches the app the way Android does. It starts the launcher
 * activity named in the manifest, follows each activity that one starts, advances the main looper,
 * and for each screen prints its activity and the text it shows and writes a PNG under
 * target/screens/. Where the first-run tutorial shows, it taps "get started" as a new user would,
 * and where the PIN screen then asks for a new PIN it types one (1234) twice, reaching the home
 * screen. Then it launches the app a second time, as a person opening it again would, and types
 * the PIN once on the PIN screen. Automatic time is on, as on a phone.
 * Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * This path is relative to the working directory of the run.
     */
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "auto_time", "1");
        System.out.println("--- first launch");
        launch();
        System.out.println("--- second launch");
        launch();
    }

    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Holds the dialogs already printed during this launch. Only these can be tapped, and none
        // is printed twice.
        Set<Dialog> seen = new LinkedHashSet<>();
        // Reset for each launch, so the second launch also types the PIN.
        pinTyped = false;
        // At most 6 activities per launch, which stops a loop of activities starting each other.
        for (int screens = 0; next != null && screens < 6; screens++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            activities.add(activity);
            Intent started = null;
            // Up to 40 rounds of settling (1 s of looper time each) while waiting for this
            // activity to start another.
            for (int step = 0; step < 40 && started == null; step++) {
                settle();
                started = shadowOf(app).getNextStartedActivity();
                // A start may be recorded on the application or on the activity, so both are
                // checked.
                if (started == null) started = shadowOf(activity).getNextStartedActivity();
                // Prints the screen on arrival and again just before leaving it.
                if (step == 0 || started != null) show(activity, seen);
                if (started == null && tapGetStarted(activity, seen)) {
                    settle();
                }
                if (started == null && typePin(activity)) {
                    settle();
                    show(activity, seen);
                }
            }
            next = started;
        }
        // Finishes every activity from this launch, so the second launch starts with none open.
        for (Activity activity : activities) activity.finish();
        activities.clear();
        settle();
    }

    private final List<Activity> activities = new ArrayList<>();

    private void settle() throws InterruptedException {
        // 5 × 200 ms = 1 s of looper time, with real sleeps between them for worker threads.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private boolean tapGetStarted(Activity activity, Set<Dialog> seen) {
        // getIdentifier returns 0 when no such id exists.
        int id = activity.getResources().getIdentifier("txt_getstart", "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seen.contains(dialog) || dialog.getOwnerActivity() != activity) continue;
            View button = dialog.isShowing() && id != 0 ? dialog.findViewById(id) : null;
            if (button != null && button.isShown()) {
                System.out.println("-- tap \"" + text(button) + "\"");
                button.performClick();
                return true;
            }
        }
        return false;
    }

    private boolean pinTyped;

    /** On a PIN field that is showing, types 1234: twice for a new PIN (and its confirmation), else once. */
    private boolean typePin(Activity activity) throws InterruptedException {
        int id = activity.getResources().getIdentifier("editpin", "id", activity.getPackageName());
        View field = id == 0 ? null : activity.findViewById(id);
        // Types only once per launch, even though this is tried on every step.
        if (pinTyped || !(field instanceof TextView) || !field.isShown()) return false;
        pinTyped = true;
        boolean pinSet = activity.getSharedPreferences("MyPreferences", 0).getBoolean("pinset", false);
        // With no stored PIN it types 2 rounds (a new PIN and its confirmation); otherwise it
        // types 1.
        for (int round = 0; round < (pinSet ? 1 : 2); round++) {
            System.out.println("-- type PIN 1234");
            // Appends one character at a time so the PIN watcher fires on each key.
            for (char c : "1234".toCharArray()) ((TextView) field).append(String.valueOf(c));
            settle();
        }
        return true;
    }

    private void show(Activity activity, Set<Dialog> seen) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity && seen.add(dialog)) {
                System.out.println("== " + activity.getClass().getSimpleName() + " / dialog");
                print(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
        }
    }

    private void print(View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("   " + t);
        // Bitmap.createBitmap throws on a zero width or height, which a view that has not been
        // laid out reports.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The zero-padded counter keeps the files in the order taken, e.g. "01-MainActivity.png".
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + file.getPath() + "]");
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped along with all their children.
        if (!view.isShown()) return;
        String t = text(view);
        if (!t.isEmpty()) texts.add(t);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    }
}
