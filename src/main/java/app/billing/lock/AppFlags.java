package app.billing.lock;

/**
 * The flags are static and shared whatever the instance; getInstance only creates the object on
 * its first call. Defaults are level 1 and timeoutSeconds 100.
 */
public class AppFlags {
    public static AppFlags instance;

    public static boolean debugMode;
    public static boolean testMode;
    public static int level = 1;
    public static int timeoutSeconds = 100;
    public static boolean verbose;
    public static boolean trialActive;
    public static boolean premium;
    public static boolean enabled;

    public static AppFlags getInstance() {
        if (instance == null) {
            instance = new AppFlags();
        }

        return instance;
    }
}
