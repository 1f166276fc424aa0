/*
 * Walks a picked video through MainActivity's result handling, TrimActivity and the lock overlay
 * service. It writes an 8-byte file to the cache directory and registers a 5000 ms duration for
 * that path with Robolectric's metadata-retriever shadow. It hands the file to MainActivity as the
 * result of request 500 and expects the trimmer to start for result 151. It then saves in the
 * trimmer and feeds the trimmer's result back by hand. Finally it checks that "videopath" names a
 * new file of the same length. It also checks that MainService, started with the custom theme and
 * timer on, gives that path to its video view.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

import app.billing.lock.FingerprintHelper;

/** A picked video, trimmed, becomes the custom lock screen (theme 5). */
@RunWith(RobolectricTestRunner.class)
public class CustomVideoTest {

    @After
    public void tearDown() {
        // TrimActivity's static flags outlive the activity, so they are cleared for the next test.
        TrimActivity.trimActive = false;
        TrimActivity.loadFailed = false;
        FingerprintHelper.getInstance().dialogOpen = false;
    }

    @Test
    public void pickedVideoIsTrimmedStoredAndPlayedByTheOverlay() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        File picked = new File(main.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The copy made by the trimmer is later compared by length with these 8 bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The shadow retriever reports 5000 ms as the duration for this path when asked.
        ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        // The gallery hands back the video; MainActivity opens the trimmer for it.
        main.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // MainActivity must start the trimmer for a result, with request code 151, which is the
        // code it later receives back.
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(151, trim.requestCode);
        assertEquals(TrimActivity.class.getName(), trim.intent.getComponent().getClassName());

        // The user saves the trim; the trimmer hands the new file back to MainActivity.
        TrimActivity trimmer = Robolectric.buildActivity(TrimActivity.class, trim.intent).setup().get();
        trimmer.timeLineView.onSaveClicked();
        // Runs the work the save posts to the main looper; after it, the trimmer is finishing with
        // its result set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trimmer.isFinishing());
        // The trimmer's result code and intent are passed to MainActivity's onActivityResult
        // directly, as the result of request 151.
        main.onActivityResult(151, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());

        SharedPreferences prefs = main.getSharedPreferences("MyPreferences", 0);
        String path = prefs.getString("videopath", "");
        assertTrue(prefs.getBoolean("videoset", false));
        // The stored path differs from the picked one while the file length matches, so the stored
        // file is a full 8-byte copy.
        assertNotEquals(picked.getPath(), path);
        assertEquals(picked.length(), new File(path).length());

        // The lock overlay with the custom video theme plays that file.
        prefs.edit().putString("lockthemenew", main.getString(R.string.customcap)).putBoolean("Timerenable", true).apply();
        // Overlay permission is granted so the service can show its view.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        // The video view's shadow records the path given to it.
        assertEquals(path, shadowOf(service.get().videoView).getVideoPath());
        service.destroy();
        controller.pause().stop().destroy();
    }
}
