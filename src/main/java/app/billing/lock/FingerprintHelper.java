/*
 * Holds the app's shared state in one lazily created instance: fingerprint and keyguard service
 * handles, an Android Keystore AES key and cipher bound to user authentication, many UI and mode
 * flags, dialog references and screen metrics. Service managers, Firebase Analytics and the
 * Picasso loader are fetched on first use and cached in fields so later calls reuse them.
 * initCipher must return true before the cipher field is usable. scheduleReset and resetRunnable
 * share canTrigger so only one trigger passes per delay window, and the remaining helpers adjust
 * locale, font scale and screen size on a given Context.
 */
package app.billing.lock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import pub.devrel.easypermissions.EasyPermissions;

import app.adapters.AppIconRequestHandler;
import app.dialogs.ConnectionDialog;
import app.dialogs.AnimatedDialog;
import app.dialogs.HomeCallDialog;
import app.dialogs.ParentDialog;
import app.dialogs.SubscriptionDialog2;
import app.dialogs.ThemePreviewDialog;
import app.dialogs.SubscriptionPlanDialog;
import lock.model.AppImage;
import lock.model.AppInfo;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {
    /**
     * Created by the first getInstance call and reused afterward; nothing here clears it.
     */
    public static FingerprintHelper sInstance;

    /**
     * Set by initCipher; the cipher is ready for encryption only after initCipher returns true.
     */
    public KeyStore keyStore;
    /**
     * Cached by whichever of isFingerprintHardwareDetected, hasEnrolledFingerprints or
     * getFingerprintManager runs first; it stays null on a system without a fingerprint service.
     */
    public FingerprintManager fingerprintManager;
    public PackageManager localPackageManager;
    public Cipher cipher;

    public List<AppInfo> apps;
    public List<AppInfo> lockedApps;
    public List<AppInfo> unlockedApps;
    public List<AppImage> appImages;

    public static boolean lockEnabled = false;
    /**
     * Shared by scheduleReset and resetRunnable: false from a successful scheduleReset until its
     * delay has passed.
     */
    public boolean canTrigger = true;
    public boolean authInProgress = false;
    public boolean hasError = false;
    public boolean fingerprintEnabled = false;
    public boolean appLocked = false;
    public boolean pinEntered = false;
    public boolean keyInvalidated = false;
    public boolean allowBack = false;
    public boolean animating = false;
    public boolean busy = false;
    public boolean paused = false;
    public boolean visible = true;

    public static boolean fingerprintSupported;
    public RelativeLayout layout;

    public AppCompatButton unlockButton, cancelButton, okButton;

    /**
     * Replaced with a freshly fetched service handle on every isKeyguardSecure2 call.
     */
    public KeyguardManager keyguardManager;
    public static boolean keyguardSecure;
    public static boolean keyReady;
    /**
     * Only read by cancelFingerprintAuth; nothing in this class assigns it.
     */
    public CancellationSignal cancellationSignal;

    public boolean lockScreenShown = false;

    public boolean dialogOpen = false;
    public boolean active = false;
    public boolean enabled = false;
    public boolean isShown = false;
    public boolean helpVisible = false;
    public boolean listingEnabled = false;
    public boolean refreshPending = false;
    public boolean permissionRequested = false;
    public boolean usageAccessRequested = false;
    public boolean usagePermissionPending = false;
    public boolean allowMode = false;
    public boolean customMode = false;
    public boolean extraTimeMode = false;
    public boolean customEnabled = false;
    public boolean appFreeTrial = false;
    public boolean freqFreeTrial = false;
    public boolean minuteFreeTrial = false;
    public boolean remoteFreeTrial = false;
    public boolean remoteFreeTrialAlt = false;
    public boolean themeFreeTrial = false;
    public boolean remoteTrialOffer = false;

    public int appCount = 0;

    public Dialog activeDialog, fingerprintDialog, introDialog;
    public AppLoadTask loadTask;

    public int retryCount = 0;
    public int attemptCount = 0;
    /**
     * new Handler() binds to the Looper of the constructing thread, which is the first getInstance
     * caller; constructing on a thread without a Looper throws.
     */
    public Handler handler = new Handler();
    public Activity activity;

    public TextView statusView, messageView, titleView;

    public Context appContext;

    /**
     * Filled by updateScreenMetrics and zero until it runs; after that density is at least 1.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float density = 0f;

    /** The screen that takes permission results (TabMainActivity registers itself). */
    public EasyPermissions.PermissionCallbacks permissionCallback;

    public FirebaseAnalytics firebaseAnalytics = null;

    public SubscriptionDialog2 subscriptionDialog, subscriptionDialog2;
    public SubscriptionPlanDialog winbackDialog, winbackDialog2;
    public ConnectionDialog connectionDialog;

    public AnimatedDialog hintAnimationDialog;
    public ThemePreviewDialog themePreviewDialog;

    public  ParentDialog remoteControlDialog;

    public  HomeCallDialog homeCallDialog;

    public BillingManager lockPin;


    /**
     * The first call constructs the instance, and with it the Handler, on the calling thread;
     * later calls return the same object.
     */
    public static FingerprintHelper getInstance() {
        if(sInstance == null) {
            sInstance = new FingerprintHelper();
        }
        return sInstance;
    }

    public static Picasso picasso;

    /**
     * Built once from the first context passed in, with AppIconRequestHandler added so the loader
     * can serve the requests that handler accepts; contexts passed later are ignored.
     */
    public static Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context).addRequestHandler(new AppIconRequestHandler(context)).build();
        }
        return picasso;
    }

    /**
     * Returns true whenever the system reports any active network, without checking whether that
     * network is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Generates a fresh AES key under the alias "PARLEG" in the Android Keystore, usable only with
     * CBC, PKCS7 padding and user authentication, then loads it into a new AES/CBC/PKCS7Padding
     * cipher. Failures getting the generator or generating the key throw RuntimeException;
     * failures creating the cipher, reloading the store or reading the key return false. Returns
     * true only when cipher.init succeeds.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {

        boolean ret = false;

        // A failure here is only printed, leaving keyStore as it was (null on a first call); the
        // load below then fails and is rethrown as RuntimeException.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            // load(null) has to run before the Android keystore can be used; the same call is
            // repeated below before the key is read.
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("PARLEG", 3).setBlockModes(new String[]{"CBC"}).setUserAuthenticationRequired(true).setEncryptionPaddings(new String[]{"PKCS7Padding"}).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return false;
        }


        try {
            keyStore.load(null);
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return ret;
        } catch (CertificateException e) {
            e.printStackTrace();
            return ret;
        }

        Object key;
        try {
            // The key is looked up again by alias rather than taken from generateKey's return
            // value; Android Keystore entries are read with a null password.
            key = keyStore.getKey("PARLEG", null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return ret;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return ret;
        }
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE; an InvalidKeyException is printed and false returned.
            cipher.init(1, ((SecretKey) key));
            return true;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false rather than throwing when the device has no fingerprint service.
     */
    public boolean isFingerprintHardwareDetected(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        if (fingerprintManager == null) {
            return false;
        }

        return fingerprintManager.isHardwareDetected();
    }

    /**
     * Uses the same cached manager as the other fingerprint methods, then asks it whether at least
     * one fingerprint is enrolled.
     */
    public boolean hasEnrolledFingerprints(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        return fingerprintManager.hasEnrolledFingerprints();
    }

    public FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }


    public FingerprintManager getFingerprintManager(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        return fingerprintManager;
    }

    /**
     * Fetches KeyguardManager again on every call, stores it in keyguardManager and reports
     * whether a secure lock screen is set, as a boxed Boolean.
     */
    public Boolean isKeyguardSecure2(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Stores the display size, with width and height swapped in some rotation cases, and the
     * density clamped to at least 1.
     */
    public void updateScreenMetrics(Context context) {
        // screenWidth and screenHeight come from the resources' metrics, while the orientation
        // test below uses a second read from the default display.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen orientation constant; width and height are swapped for 0 and 8
        int isPortraitMode = 9;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int orientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Examples, assuming both metric reads agree: rotation 1 at 2000×1000 fails the second
        // test, takes the else branch and yields 0, so the stored size becomes 1000×2000; rotation
        // 0 at 2000×1000 passes, yields 0 and also swaps; rotation 0 at 1000×2000 fails the first
        // test and yields 1, so nothing is swapped; rotation 3 at 2000×1000 yields 8 and swaps.
        if ((orientation != 0 && orientation != 2 || height <= width) && (orientation != 1 && orientation != 3 || width <= height)) {
            if (orientation == 0) {
                isPortraitMode = 0;
            } else if (orientation != 1) {
                if (orientation != 2) {
                    if (orientation != 3) {
                        isPortraitMode = 0;
                    } else {
                        isPortraitMode = 1;
                    }
                } else {
                    isPortraitMode = 8;
                }
            }
        } else if (orientation == 0) {
            isPortraitMode = 1;
        } else if (orientation != 1) {
            if (orientation != 2) {
                if (orientation != 3) {
                    isPortraitMode = 1;
                } else {
                    isPortraitMode = 8;
                }
            } else {
                isPortraitMode = 9;
            }
        } else {
            isPortraitMode = 0;
        }

        if (isPortraitMode == 0 || isPortraitMode == 8) {
            int oldWidth = screenWidth;
            screenWidth = screenHeight;
            screenHeight = oldWidth;
        }

        density = dm.density;
        // Clamping means a low-density screen, such as ldpi at 0.75, never makes values scaled by
        // density smaller than their unscaled size.
        if (density < 1f) {
            density = 1f;
        }
    }

    /**
     * Returns true only when the screen layout size is large or bigger and densityDpi is one of
     * 160, 213, 240, 280, 320, 400, 480, 560 or 640; a large screen at any other density, such as
     * 120 or 360, and every normal or small screen return false.
     */
    public boolean isTablet(Context context) {
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean mdpi = false;
        boolean mdpiDefault = false;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        if (large && metrics.densityDpi == 160) {
            mdpi = true;
        }

        if (mdpi) return true;

        if (large && metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mdpiDefault = true;
        }

        if (mdpiDefault) return true;

        boolean tvdpi = large && metrics.densityDpi == 213;

        if (tvdpi) return true;

        boolean hdpi = large && metrics.densityDpi == 240;

        if (hdpi) return true;

        boolean dpi280 = large && metrics.densityDpi == 280;

        if (dpi280) return true;

        boolean xhdpi = large && metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH;

        if (xhdpi) return true;

        boolean dpi400 = large && metrics.densityDpi == 400;

        if (dpi400) return true;

        boolean xxhdpi = large && metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH;

        if (xxhdpi) return true;

        boolean dpi560 = large && metrics.densityDpi == 560;

        if (dpi560) return true;

        boolean xxxhdpi = large && metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH;

        if (xxxhdpi) return true;

        return false;
    }

    /**
     * Lets one caller through per window: returns true and refuses further calls until
     * resetRunnable runs delay ms later. Example: scheduleReset(500) at 0 ms returns true, at 200
     * ms returns false, and after 500 ms returns true again.
     */
    public boolean scheduleReset(int delay) {
        if(canTrigger) {
            canTrigger = false;
            handler.postDelayed(resetRunnable, delay);
            return true;
        }
        return false;
    }

    /**
     * Posted only by scheduleReset, on the Handler created with this instance.
     */
    public Runnable resetRunnable = new Runnable() {
        public void run() {
            canTrigger = true;
        }
    };

    /**
     * A no-op when no signal is held or it was already canceled, so it can be called repeatedly.
     */
    public void cancelFingerprintAuth() {
        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Shows this app's texts in the given language ("en" when none is stored) by switching the
     * locale of the context's resources.
     */
    public void setLanguage(String language, Context context) {
        // Locale.setDefault also changes the process-wide default, so later formatting without an
        // explicit Locale follows this language too.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // updateConfiguration applies the locale to this context's Resources; other contexts keep
        // their configuration until updated the same way.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Forces a font scale of 1 on the context's resources, so text ignores the user's system font
     * size setting.
     */
    public void resetFontScale(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = (float) 1;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // scaledDensity is what sp units use, so setting it to fontScale times density, for
        // example 1 × 2.75 = 2.75, makes sp sizes match dp sizes.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

}
