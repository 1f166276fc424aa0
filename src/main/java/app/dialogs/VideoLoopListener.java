/*
 * Loops a VideoView: when playback ends, it posts a RestartRunnable that calls start on the same
 * view 200 ms later.
 */
package app.dialogs;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.VideoView;

public class VideoLoopListener implements MediaPlayer.OnCompletionListener
{
    public final VideoView videoView;

    public VideoLoopListener(ThemePreviewDialog themePreviewDialog, VideoView videoView) {
        this.videoView = videoView;
    }

    public void onCompletion(MediaPlayer mp)
    {
        new Handler().postDelayed(new RestartRunnable(this), 200);
    }
}
