// Stand-in for the video trimmer view (com.videotrimmer.VideoTrimmer), which is not served. It has
// the members TrimActivity calls and the trimmer's own Cancel / Save buttons. There is no range
// picker: the selection is always the whole source video, which the maximum duration TrimActivity
// sets (its length rounded up) always covers, so Save writes the source bytes to a new file and
// hands that file to the listener on the main thread.
package com.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoTrimmer extends FrameLayout {
    private Uri source;
    /** Longest selection allowed, in seconds. */
    private int maxDuration;
    /** Length of the source video, in milliseconds. */
    private long videoDuration;
    private OnTrimVideoListener listener;

    public VideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> onCancelClicked());
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> onSaveClicked());
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        listener = onTrimVideoListener;
    }

    public void setVideoURI(Uri videoUri) {
        source = videoUri;
    }

    public void setTimeVideo(long durationMillis) {
        videoDuration = durationMillis;
    }

    /** Save: writes the selection to a new file in the app's files folder and reports it. */
    public void onSaveClicked() {
        File folder = getContext().getExternalFilesDir(null);
        if (folder == null) {
            folder = getContext().getFilesDir();
        }
        if (videoDuration > maxDuration * 1000L) {
            // Only a whole-video selection can be written without a muxer.
            Log.e("VideoTrimmer", "video longer than the maximum duration");
            return;
        }
        File target = new File(folder, "MP4_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source.getPath()); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("VideoTrimmer", "trim failed", e);
            return;
        }
        Uri result = Uri.fromFile(target);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.getResult(result);
            }
        });
    }

    /** Cancel: leaves without writing anything. */
    public void onCancelClicked() {
        if (listener != null) {
            listener.cancelAction();
        }
    }
}
