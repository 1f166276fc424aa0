package app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.Payload;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.nio.charset.Charset;

/**
 * Small steps that many screens repeat: preference writes, text from resources, analytics events
 * and Nearby commands. All static.
 */
public class UiHelper {

    /**
     * Writes one boolean into the named preference file.
     */
    public static void putBoolean(Context context, String file, int mode, String key, boolean value) {
        // apply() changes the in-memory values at once and writes to disk in the background; no
        // result is reported.
        context.getSharedPreferences(file, mode).edit().putBoolean(key, value).apply();
    }

    /**
     * Writes one int into the named preference file.
     */
    public static void putInt(Context context, String file, int mode, String key, int value) {
        // Same write rule as putBoolean: visible at once in memory, saved later.
        context.getSharedPreferences(file, mode).edit().putInt(key, value).apply();
    }

    /**
     * Writes one string into the named preference file.
     */
    public static void putString(Context context, String file, int mode, String key, String value) {
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }

    /**
     * Shows a string resource as plain text.
     */
    public static void setText(Context context, int res, TextView view) {
        view.setText(context.getResources().getString(res));
    }

    /**
     * Shows a string resource with its HTML markup applied.
     */
    public static void setHtmlText(Context context, int res, TextView view) {
        view.setText(getSpannedText(context, res));
    }

    /**
     * A string resource with its HTML markup turned into spans.
     */
    public static Spanned getSpannedText(Context context, int res) {
        // The one-argument Html.fromHtml is deprecated from API 24 but still converts the markup.
        return Html.fromHtml(context.getResources().getString(res));
    }

    /**
     * True when the text equals the string resource, ignoring case.
     */
    public static boolean matchesResource(Context context, int res, String text) {
        // A null text gives false rather than an exception.
        return context.getResources().getString(res).equalsIgnoreCase(text);
    }

    /**
     * Fills the view's background with a colour resource.
     */
    public static void applyBackgroundColor(Context context, int color, View view) {
        // Context.getColor exists only from API 23, so callers need at least that level.
        view.setBackgroundColor(context.getColor(color));
    }

    /**
     * Sets a dialog's title from a string resource.
     */
    public static void setDialogTitle(Context context, int res, Dialog dialog) {
        dialog.setTitle(context.getResources().getString(res));
    }

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder newPayload(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends the selected option and a suffix, and returns the whole text.
     */
    public static String appendSelection(StringBuilder builder, int selected, String suffix) {
        // The builder keeps what was appended; e.g. newPayload("sel:") with 3 and ";" gives
        // "sel:3;", and a second call appends after that.
        return builder.append(selected).append(suffix).toString();
    }

    /**
     * The text followed by the number.
     */
    public static String concat(String text, int value) {
        // No separator is added: ("count", 5) gives "count5".
        return text + value;
    }

    /**
     * Logs an analytics event that carries no parameters.
     */
    public static void logEvent(FirebaseAnalytics analytics, String name) {
        // An empty Bundle, not null, is passed for the parameters.
        analytics.logEvent(name, new Bundle());
    }

    /**
     * Sends a text command to a connected Nearby endpoint.
     */
    public static void sendCommand(String message, Charset charset, ConnectionsClient client, String endpointId) {
        // The text goes as one bytes payload, so the receiver must decode with the same charset.
        // The call does not wait for delivery.
        client.sendPayload(endpointId, Payload.fromBytes(message.getBytes(charset)));
    }
}
