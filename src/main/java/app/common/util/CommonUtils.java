package app.common.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Static helpers shared by the dialogs: runtime permission requests and the device display name.
 */
public class CommonUtils {

    /**
     * Asks for the permissions through EasyPermissions; the result comes back to the host's
     * onRequestPermissionsResult with the given request code. A null rationale uses the library's
     * default text.
     */
    public static void requestPermission(Fragment host, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    /**
     * Maker and model, e.g. "Samsung SM-G960F"; the maker is left out when the model already
     * starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison is case-sensitive; e.g. maker "Google" with model "Pixel 5" gives "Google
        // Pixel 5".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        // Only the maker is capitalized here; the model keeps its own case.
        return capitalizeWords(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word; null or empty is returned as
     * is.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        StringBuilder phrase = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : s.toCharArray()) {
            // Only the first letter after whitespace is raised, and other letters stay as they
            // are. A digit does not use up the flag, so "2nd gen" becomes "2Nd Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                c = Character.toUpperCase(c);
                capitalizeNext = false;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
}
