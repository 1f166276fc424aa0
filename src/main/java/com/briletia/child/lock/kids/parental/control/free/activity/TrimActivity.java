/*
 * Hosts a video trimming screen. It takes a video path from the "EXTRA_VIDEO_PATH" extra, reads
 * the video's duration with MediaMetadataRetriever, and passes both to the VideoTrimmer view, with
 * itself as the listener. getResult returns the trimmed file's path with RESULT_OK and sets the
 * static trimActive. A failed load sets the static loadFailed and closes the task. Coming back to
 * this screen opens LockActivity unless LockActivity.exitFlag is set, and every stop clears that
 * flag. getVideoPath turns a picked video Uri into a file path.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.videotrimmer.VideoTrimmer;

import com.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimActivity extends AppCompatActivity implements OnTrimVideoListener {
    public VideoTrimmer timeLineView;
    /**
     * Set to false when the source or its duration cannot be read; the trimmer setup runs only
     * while it is true.
     */
    public boolean metadataValid=true;
    public static boolean trimActive;
    /**
     * Both flags are static, so other classes can read the outcome after this activity is gone;
     * this class only ever sets them to true.
     */
    public static boolean loadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1.0; //0.85 small size, 1 normal size, 1,15 big etc
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getResources().updateConfiguration(configuration, metrics);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_trim);
        timeLineView = findViewById(R.id.timeLine);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = TrimActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        Intent extraIntent = getIntent();
        String path = "";
        if (extraIntent != null) {
            // The extra may be missing, which makes `path` null; the try block below catches
            // setDataSource failing on it.
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
        } catch (Exception e) {
            loadFailed=true;
            metadataValid = false;
            // Finishing does not end onCreate, so the code carries on to the duration check. The
            // cleared `metadataValid` is what keeps the setup block from running.
            finishAndRemoveTask();
        }
        if(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null){
            loadFailed=true;
            metadataValid = false;
            finishAndRemoveTask();
        }
        if(metadataValid) {
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If parsing the duration fails, 10 ms is used.
            long timeInMillisec = 10;
            if (time != null) {
                try {
                    timeInMillisec = Long.parseLong(time);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

            // Whole seconds plus one; 12500 ms gives 12 + 1 = 13, and exactly 12000 ms also gives
            // 13.
            int timeTrim = (int) ((timeInMillisec / 1000) + 1);
            if (timeLineView != null && path != null) {
                timeLineView.setMaxDuration(timeTrim);
                timeLineView.setOnTrimVideoListener(this);
                timeLineView.setVideoURI(Uri.parse(path));
                timeLineView.setTimeVideo(timeInMillisec);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Unless LockActivity.exitFlag is set, returning to this screen from the background opens
        // LockActivity in a new task.
        if (!LockActivity.exitFlag) {
            Intent intent = new Intent(TrimActivity.this, LockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag on every stop means the next restart shows LockActivity unless other
        // code sets the flag again in the meantime.
        LockActivity.exitFlag = false;
    }

    @Override
    public void getResult(Uri uri) {
        trimActive = true;
        // Returns only the Uri's path component under the same extra key this screen reads on
        // start.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_PATH", uri.getPath()));
        finish();
    }

    @Override
    public void cancelAction() {
        finish();
    }

    /**
     * The file path of a picked or recorded video, read from the media store; null when the
     * store has no path for it.
     */
    public static String getVideoPath(Context context, Uri uri) {
        // For "file" Uris, the path comes straight from the Uri. Other Uris are looked up in the
        // media store's DATA column, and the path is null when the query gives no cursor or no
        // row.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
