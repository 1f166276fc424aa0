/*
 * Holds process-wide flags and counters as static fields, so every caller reads and writes the
 * same values without an instance; getInstance() creates one object on its first call and returns
 * that same object afterwards.
 */
package app.billing.lock;

public class AppFlags {
    public static AppFlags instance;

    public static boolean debugMode;
    public static boolean testMode;
    /**
     * Defaults apply once per class load: level starts at 1 and timeoutSeconds at 100, and every
     * other field starts at false or 0.
     */
    public static int level = 1;
    public static int timeoutSeconds = 100;
    public static boolean verbose;
    public static boolean trialActive;
    public static boolean premium;
    public static boolean enabled;
    public static boolean isActive;
    public static boolean isPending;
    public static boolean isHandled;
    public static boolean isStarted;
    public static boolean isStopped;
    public static boolean userLiked;
    public static boolean rateUsPending;
    public static boolean likeUsOpen;
    public static boolean rateUsSuppressed;
    public static boolean skipRateUs;
    public static boolean rewardedAdLoaded;
    public static boolean overlayPending;
    public static boolean unlocked;
    public static boolean unlockShown;
    public static int percent;
    public static int counter;
    public static int currentPosition;
    public static int selectedTimer;
    public static int rewardedTimeValue;
    public static int videoTimePosition;

    public static AppFlags getInstance() {
        if (instance == null) {
            instance = new AppFlags();
        }

        return instance;
    }
}
