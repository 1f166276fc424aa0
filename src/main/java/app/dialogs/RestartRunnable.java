/*
 * Runs the delayed restart of the video view held by a VideoLoopListener.
 */
package app.dialogs;

public class RestartRunnable implements Runnable {


    public final VideoLoopListener listener;

    public RestartRunnable(VideoLoopListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.videoView.start();
    }


}
