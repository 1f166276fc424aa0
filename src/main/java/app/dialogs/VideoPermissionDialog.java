/*
 * Asks whether to record a new video with the camera or pick one from the gallery, then either
 * launches that source or routes to a permission request. onStart tracks the radio choice in a
 * one-element array shared with DelayedClickListener. Pressing done waits 300 ms, after which
 * PickActionRunnable sets the static FingerprintHelper flags and checks CAMERA and
 * WRITE_EXTERNAL_STORAGE. It then shows a settings prompt, asks the HomeFragment behind a
 * callback, or starts an activity for result with request code 500. The dialog is dismissed at the
 * end of every path.
 */
package app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.common.UiHelper;

/**
 * this dialog is used to provide alert dialog to apps users before open video trimming section
 * users can choose whether to use camera or gallery option
 */
public class VideoPermissionDialog extends Dialog {

    /**
     * Context setup
     */
    public Context context;

    /**
     * Activity that launches the capture or pick intent and receives its result.
     */
    public Activity activity;

    /**
     * Both callbacks are cast to HomeFragment when used, so callers must pass one.
     * permissionCallback is used when camera and storage are both missing in the camera path, or
     * storage is missing in the gallery path. fallbackCallback is used when exactly one is missing
     * in the camera path.
     */
    public PermissionCallback permissionCallback;
    public FallbackPermissionCallback fallbackCallback;
    /**
     * Created in onStart; the runnable reads deny flags through it, so onStart must have run
     * first.
     */
    public PrefsStore prefs;

    /**
     * @param context
     * @param themeResId
     * @param activity
     */
    public VideoPermissionDialog(Context context, int themeResId, Activity activity, PermissionCallback permissionCallback, FallbackPermissionCallback fallbackPermissionCallback) {
        super(context, themeResId);
        FingerprintHelper.getInstance();
        this.context = context;
        this.activity = activity;
        this.permissionCallback = permissionCallback;
        this.fallbackCallback = fallbackPermissionCallback;
    }

    /**
     * Shows a non-cancelable alert that leads to app settings. The key, matched ignoring case,
     * picks the message: camera, cameraandstorage, storageforcamera, or anything else for storage.
     * storageforcamera has no title branch of its own, so it gets the storage title like the
     * default.
     */
    public static void showPermissionDialog(VideoPermissionDialog videoPermissionDialog, String string) {
        AlertDialog.Builder builderr = new AlertDialog.Builder(videoPermissionDialog.context);
        if (string.equalsIgnoreCase("camera")) {
            builderr.setMessage(UiHelper.getSpannedText(videoPermissionDialog.context, R.string.cameraPermissionmsg));
        } else if (string.equalsIgnoreCase("cameraandstorage")) {
            builderr.setMessage(UiHelper.getSpannedText(videoPermissionDialog.context, R.string.cameraandstorage));
        } else if (string.equalsIgnoreCase("storageforcamera")) {
            builderr.setMessage(UiHelper.getSpannedText(videoPermissionDialog.context, R.string.storagecamera));
        } else {
            builderr.setMessage(UiHelper.getSpannedText(videoPermissionDialog.context, R.string.permissionstoregecustom));
        }
        builderr.setCancelable(false);
        builderr.setPositiveButton(videoPermissionDialog.context.getResources().getString(R.string.go_to_settings), new AppSettingsClickListener(videoPermissionDialog));
        builderr.setNegativeButton(videoPermissionDialog.context.getResources().getString(R.string.cancel), new DismissClickListener2(videoPermissionDialog));
        AlertDialog dialog2 = builderr.create();
        if (string.equalsIgnoreCase("camera")) {
            UiHelper.setDialogTitle(videoPermissionDialog.context, R.string.cameraPermission, dialog2);
        } else if (string.equalsIgnoreCase("cameraandstorage")) {
            UiHelper.setDialogTitle(videoPermissionDialog.context, R.string.allowpermission, dialog2);

        } else {
            UiHelper.setDialogTitle(videoPermissionDialog.context, R.string.permissionstoragetitle, dialog2);
        }
        dialog2.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        setContentView(R.layout.videotrim_alert);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh preferences wrapper is created each time the dialog starts.
        prefs = new PrefsStore();

        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        //keyReady-> camera
        //lockEnabled-> gallery
        final int[] selectedId = {1};
        // The choice holds 1 (gallery) until radio2 is checked, which sets 2 (camera). Any other
        // id leaves it unchanged. The array lets this anonymous listener and DelayedClickListener
        // share the value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio1) {
                    selectedId[0] = 1;
                } else if (i == R.id.radio2) {
                    selectedId[0] = 2;
                }
            }
        });
        TextView txtDone = findViewById(R.id.txt_ok);
        // The runnable reads selectedId only when it runs, so the latest choice counts.
        txtDone.setOnClickListener(new DelayedClickListener(this, selectedId));
    }

    /**
     * Host type for permission requests made from this dialog
     */
    public interface PermissionCallback {
    }

    /**
     * Host type for permission requests made from this dialog
     */
    public interface FallbackPermissionCallback {
    }

    /**
     * Defers the action by 300 ms on the clicking thread's Looper. Each click posts another run,
     * so repeated taps can run the action more than once.
     */
    public class DelayedClickListener implements View.OnClickListener {
        public final VideoPermissionDialog dialog;
        public final int[] selectedId;

        public DelayedClickListener(VideoPermissionDialog dialog, int[] selectedId) {
            this.dialog = dialog;
            this.selectedId = selectedId;
        }

        @Override
        public void onClick(View v) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new PickActionRunnable(this), 300);
        }

        public class PickActionRunnable implements Runnable {
            public final DelayedClickListener listener;

            public PickActionRunnable(DelayedClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                //keyReady-> camera
                //lockEnabled-> gallery

                if (selectedId[0] == 2) {
                    // Camera path: sets the mode flags before any permission check, so they hold
                    // even when a prompt or request follows.
                    FingerprintHelper.keyReady = true;
                    FingerprintHelper.lockEnabled = false;
                    // Reached when neither camera nor storage is granted. The combined settings
                    // prompt appears only when both stored deny flags are true; otherwise a camera
                    // request goes through permissionCallback.
                    if ((ContextCompat.checkSelfPermission(listener.dialog.context, Manifest.permission.CAMERA) != 0) && (ContextCompat.checkSelfPermission(listener.dialog.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)) {
                        if (dialog.prefs.getCustomDenyCamera(context)) {
                            if (dialog.prefs.getCustomDeny(context)) {
                                showPermissionDialog(dialog, "cameraandstorage");
                            } else {
                                ((HomeFragment) permissionCallback).requestPermission("camera");
                            }
                        } else {
                            ((HomeFragment) permissionCallback).requestPermission("camera");
                        }

                    } else {
                        // Here at most one permission is missing. Camera is checked first, then
                        // storage. Each shows its settings prompt when its deny flag is set, and
                        // otherwise asks through fallbackCallback.
                        if (ContextCompat.checkSelfPermission(listener.dialog.context, Manifest.permission.CAMERA) != 0) {
                            if (dialog.prefs.getCustomDenyCamera(context)) {
                                showPermissionDialog(dialog, "camera");
                            } else {
                                ((HomeFragment) fallbackCallback).requestFallbackPermission("camera");
                            }
                        } else if (ContextCompat.checkSelfPermission(listener.dialog.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                            if (dialog.prefs.getCustomDeny(context)) {
                                showPermissionDialog(dialog, "storageforcamera");
                            } else {
                                ((HomeFragment) fallbackCallback).requestFallbackPermission("storage");
                            }
                        } else {
                            // Both permissions granted: the capture is limited to 30 seconds and
                            // is launched only if some app handles video capture. Otherwise
                            // nothing starts, but the dialog still closes.
                            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                            if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(takeVideoIntent, 500);
                            }
                        }
                    }
                } else {
                    // Gallery path, also taken when radio2 was never chosen: sets the gallery
                    // flags, then needs only storage.
                    FingerprintHelper.keyReady = false;
                    FingerprintHelper.lockEnabled = true;
                    if (ContextCompat.checkSelfPermission(listener.dialog.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                        if (dialog.prefs.getCustomDeny(context)) {
                            showPermissionDialog(dialog, "storage");
                        } else {
                            ((HomeFragment) permissionCallback).requestPermission("storage");
                        }

                    } else {
                        // Picks from external video media through a chooser, using the same
                        // request code 500 as capture.
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("video/*");
                        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 500);

                    }
                }

                // Runs after every branch, including those that only show a prompt or request a
                // permission.
                dialog.dismiss();
            }
        }
    }
}
