/*
 * Stores the app's lock, timer, subscription, rating-prompt and permission settings as key/value
 * pairs in one SharedPreferences file, "MyPreferences", opened in private mode. Each getter checks
 * whether its key exists and otherwise returns a hard-coded default. Setters either delegate to
 * UiHelper with the same file name and key, or write through an Editor and call apply(). The
 * locked-app, installed-app and date lists are stored as Gson JSON string arrays, decoded into
 * fresh ArrayLists and rewritten whole on each change. A getter sees a value only if its setter
 * used the identical key string, so the keys are the real contract between the two.
 */
package app.billing.lock;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.util.CommonUtils;
import app.common.UiHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Apart from rvapps, instances hold no state. Every method reopens the same preferences file from
 * the given Context, so separate instances read and write the same data.
 */
public class PrefsStore {

    /**
     * A package name that InstalledReceiver keeps out of the installed-apps list. Nothing assigns
     * it, so it stays null and excludes no package.
     */
    public String rvapps;

    /**
     * Returns false until setEventAllPermis has stored "EVENTALLPERMIS". The key is
     * case-sensitive, so both methods must keep the same upper-case spelling.
     */
    public boolean getEventAllPermis(Context context) {
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The contains check and the getBoolean default both yield false, so an absent key and a
        // stored false read the same. Most getters below follow this shape.
        if (sharedPreferences.contains("EVENTALLPERMIS")) {
            result = sharedPreferences.getBoolean("EVENTALLPERMIS", false);
        }
        return result;
    }

    /**
     * Returns 5 when "autounlocktime" is absent. The stored value is returned unchanged, with no
     * range check.
     */
    public int getAutoUnlockTime(Context context) {
        int view = 5;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("autounlocktime")) {
            view = sharedPreferences.getInt("autounlocktime", 5);
        }
        return view;
    }

    /**
     * Writes "firsttimestorage", the key getFirstTimeStorage reads. That getter defaults to true,
     * so only a stored false changes what it reports.
     */
    public void setFirstTimeStorage(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "firsttimestorage", flag);
    }

    /**
     * Defaults to false. It reads the same "TIMERUNLOCKEVENTFIRST" key that
     * setTimerUnlockEventFirst writes.
     */
    public boolean getTimerUnlockEventFirst(Context context) {
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("TIMERUNLOCKEVENTFIRST")) {
            result = sharedPreferences.getBoolean("TIMERUNLOCKEVENTFIRST", false);
        }
        return result;
    }

    /**
     * Returns false unless "videoset" holds true.
     */
    public boolean getVideoSet(Context context) {
        boolean videoSet = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("videoset")) {
            videoSet = sharedPreferences.getBoolean("videoset", false);
        }
        return videoSet;
    }

    /**
     * Writes "firsttimesubscription" through UiHelper, like the other one-line setters here.
     */
    public void setFirstTimeSubscription(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "firsttimesubscription", flag);
    }

    /**
     * Reads "fingerprint", which is separate from the "fingerprinton" key behind getFingerprintOn.
     * The two flags are stored and changed independently.
     */
    public boolean getFingerprint(Context context) {
        boolean finger = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("fingerprint")) {
            finger = sharedPreferences.getBoolean("fingerprint", false);
        }
        return finger;
    }

    /**
     * Falls back to 3 when "maxtimefornonsubscribeuser" has never been stored.
     */
    public int getMaxTimeForNonSubscribeUser(Context context) {
        int maxTime = 3;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("maxtimefornonsubscribeuser")) {
            maxTime = sharedPreferences.getInt("maxtimefornonsubscribeuser", 3);
        }
        return maxTime;
    }

    /**
     * Stores the flag under "Timerenable" with a capital T. getTimerEnable must use exactly that
     * casing, because keys are compared as exact strings.
     */
    public void setTimerEnable(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "Timerenable", flag);
    }

    /**
     * Defaults to false. It is paired with setFingerprintOn, not with setFingerprint.
     */
    public boolean getFingerprintOn(Context context) {
        boolean fingeron = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("fingerprinton")) {
            fingeron = sharedPreferences.getBoolean("fingerprinton", false);
        }
        return fingeron;
    }

    /**
     * Falls back to 5 when "noofallowapps" is absent. Any stored int, including 0 or a negative
     * value, is returned as is.
     */
    public int getNoOfAllowApps(Context context) {
        int no = 5;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("noofallowapps")) {
            no = sharedPreferences.getInt("noofallowapps", 5);
        }
        return no;
    }

    /**
     * Writes "buttonposition", which getButtonPosition reads with a default of 3.
     * isFirebaseButtonPositionSet checks a different key, so storing a value here does not make
     * that method return true.
     */
    public void setButtonPosition(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "buttonposition", value);
    }

    /**
     * Returns a boxed Boolean that defaults to true, unlike most flags in this class. It never
     * returns null, because both the fallback and the getBoolean default are non-null.
     */
    public Boolean getFirstTimeStorage(Context context) {
        Boolean value = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("firsttimestorage")) {
            value = sharedPreferences.getBoolean("firsttimestorage", true);
        }
        return value;
    }

    /**
     * Falls back to 30 when "noofdaysreport" is absent.
     */
    public int getNoOfDaysReport(Context context) {
        int no = 30;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("noofdaysreport")) {
            no = sharedPreferences.getInt("noofdaysreport", 30);
        }
        return no;
    }

    /**
     * Writes "holdhome", the key getNavigationHome reads, so these two differently named methods
     * form one setting.
     */
    public void setHoldHome(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "holdhome", value);
    }

    /**
     * Reads the "holdhome" key written by setHoldHome and returns false when it has never been
     * set.
     */
    public boolean getNavigationHome(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("holdhome")) {
            value = sharedPreferences.getBoolean("holdhome", false);
        }
        return value;
    }

    /**
     * Counter that starts at 0. It uses its own "FIREBASEFULL_LOCKCOUNT" key, separate from the
     * "full_lockcount" key behind getFullLockCount.
     */
    public int getFirebaseFullLockCount(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("FIREBASEFULL_LOCKCOUNT")) {
            count = sharedPreferences.getInt("FIREBASEFULL_LOCKCOUNT", 0);
        }
        return count;
    }

    /**
     * Returns a boxed Boolean, false when unset. Auto-unboxing by a caller is therefore always
     * safe, since null is never returned.
     */
    public Boolean getStopSession(Context context) {
        Boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("stopsession")) {
            value = sharedPreferences.getBoolean("stopsession", false);
        }
        return value;
    }

    /**
     * Writes "Set_LockScreen_Count", which getSetLockScreenCount reads back with a default of 1.
     */
    public void setLockScreenCount(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "Set_LockScreen_Count", value);
    }

    /**
     * Returns 0 until "full_lockcount" exists. It is separate from the counter read by
     * getFirebaseFullLockCount.
     */
    public int getFullLockCount(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("full_lockcount")) {
            count = sharedPreferences.getInt("full_lockcount", 0);
        }
        return count;
    }

    /**
     * Returns the stored "timeurl" string, or the built-in endpoint address when absent. The same
     * literal is the getString default, so both branches agree.
     */
    public String getTimeUrl(Context context) {
        String view = "https://server.example/api/GetServerTime.php";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("timeurl")) {
            view = sharedPreferences.getString("timeurl", "https://server.example/api/GetServerTime.php");
        }
        return view;
    }

    /**
     * Writes "lockthemenew". getLockThemeNew returns the placeholder "abc" until this has been
     * called.
     */
    public void setLockThemeNew(Context context, String theme) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "lockthemenew", theme);
    }

    /**
     * Reads the "Timerenable" key written by setTimerEnable and defaults to false.
     */
    public boolean getTimerEnable(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Timerenable")) {
            flag = sharedPreferences.getBoolean("Timerenable", false);
        }
        return flag;
    }

    /**
     * Reads "allfeaturesunlcok", the exact key written by setAllFeaturesUnlock and, through it, by
     * setTrialExpired. Returns false when the key is absent.
     */
    public Boolean getAllFeaturesUnlock(Context context) {
        Boolean bool = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("allfeaturesunlcok")) {
            bool = sharedPreferences.getBoolean("allfeaturesunlcok", false);
        }
        return bool;
    }

    /**
     * Stores the press duration under "longpresstime". getLongPressTime returns 2000 until this
     * runs.
     */
    public void setLongPressTime(Context context, int pressTime) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "longpresstime", pressTime);
    }

    /**
     * Falls back to 3 when setButtonPosition has never stored a value.
     */
    public int getButtonPosition(Context context) {
        int value = 3;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("buttonposition")) {
            value = sharedPreferences.getInt("buttonposition", 3);
        }
        return value;
    }

    /**
     * Returns one comma-separated string, not a list, so callers split it themselves. When unset
     * it is "1,2,3,4,5", which splits into five entries.
     */
    public String getAllowTheme(Context context) {
        String view = "1,2,3,4,5";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("allow_theme")) {
            view = sharedPreferences.getString("allow_theme", "1,2,3,4,5");
        }
        return view;
    }

    /**
     * Writes "nextcount", which getNextCount reads with a default of 1.
     */
    public void setNextCount(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "nextcount", value);
    }

    /**
     * Boxed Boolean, false until "helpmainscreen" is stored as true.
     */
    public Boolean getHelpMainScreen(Context context) {
        Boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("helpmainscreen")) {
            value = sharedPreferences.getBoolean("helpmainscreen", false);
        }
        return value;
    }

    /**
     * Writes "FIRSTACTIVATE_EVENT", read back by getFirstActivateEvent.
     */
    public void setFirstActivateEvent(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "FIRSTACTIVATE_EVENT", flag);
    }

    /**
     * Defaults to false, so the event reads as not yet recorded until setFirstActivateEvent stores
     * true.
     */
    public boolean getFirstActivateEvent(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("FIRSTACTIVATE_EVENT")) {
            value = sharedPreferences.getBoolean("FIRSTACTIVATE_EVENT", false);
        }
        return value;
    }

    /**
     * Writes "offerexpired" through UiHelper.
     */
    public void setOfferExpired(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "offerexpired", flag);
    }

    /**
     * Returns false unless "helpshow" has been stored as true.
     */
    public boolean getHelpShow(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("helpshow")) {
            flag = sharedPreferences.getBoolean("helpshow", false);
        }
        return flag;
    }

    /**
     * Returns the stored "enddate" string, or the placeholder "abc" when none is stored. That
     * placeholder is not a date, so a caller that parses the result must handle it.
     */
    public String getEndDate(Context context) {
        String value = "abc";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("enddate")) {
            value = sharedPreferences.getString("enddate", "abc");
        }
        return value;
    }

    /**
     * Writes "onetimevideouse", the key getOneTimeVideoUse reads.
     */
    public void setOneTimeVideoUse(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "onetimevideouse", flag);
    }

    /**
     * Defaults to false when "initialtoast" is absent.
     */
    public boolean getInitialToast(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("initialtoast")) {
            flag = sharedPreferences.getBoolean("initialtoast", false);
        }
        return flag;
    }

    /**
     * Returns the stored "startdate" string, or "abc" when setStartDate has never run. As with
     * getEndDate, the fallback is not a parsable date.
     */
    public String getStartDate(Context context) {
        String value = "abc";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("startdate")) {
            value = sharedPreferences.getString("startdate", "abc");
        }
        return value;
    }

    /**
     * Stores an int under "other_device_sub".
     */
    public void setOtherDeviceSub(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "other_device_sub", value);
    }

    /**
     * Decodes the JSON array stored under "instalall_app". Returns null, not an empty list, when
     * the key is absent, so callers must check for null as addInstalledApp does.
     */
    public ArrayList<String> getInstalledApps(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("instalall_app")) {
            String string = sharedPreferences.getString("instalall_app", null);
            Gson gson = new Gson();
            // Gson turns stored text such as ["a","b"] into a two-element array. The stored text
            // must be a JSON array of strings for the next line to get a non-null array.
            String[] installedApps = gson.fromJson(string, String[].class);
            List<String> installedAppList = Arrays.asList(installedApps);
            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList. This lets
            // callers add and remove entries without an UnsupportedOperationException.
            return new ArrayList<>(installedAppList);
        }

        return null;
    }

    /**
     * Returns 0 until setSpinnerValue stores "spinnervalue".
     */
    public int getSpinnerValue(Context context) {
        int value = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("spinnervalue")) {
            value = sharedPreferences.getInt("spinnervalue", 0);
        }
        return value;
    }

    /**
     * Writes "previousApp" with a capital A. getPreviousApp reads the same key and returns "ab"
     * when it is absent.
     */
    public void setPreviousApp(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "previousApp", value);
    }

    /**
     * Defaults to 1, not 0, when setLockScreenCount has never run.
     */
    public int getSetLockScreenCount(Context context) {
        int count = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Set_LockScreen_Count")) {
            count = sharedPreferences.getInt("Set_LockScreen_Count", 1);
        }
        return count;
    }

    /**
     * Counter read from "LOCKNOWCOUNTREMOTE"; returns 0 when unset.
     */
    public int getLockNowCountRemote(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("LOCKNOWCOUNTREMOTE")) {
            count = sharedPreferences.getInt("LOCKNOWCOUNTREMOTE", 0);
        }
        return count;
    }

    /**
     * Writes "rateusshow" through UiHelper.
     */
    public void setRateUsShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "rateusshow", flag);
    }

    /**
     * Returns the theme stored by setLockThemeNew, or "abc" when none has been stored.
     */
    public String getLockThemeNew(Context context) {
        String theme = "abc";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("lockthemenew")) {
            theme = sharedPreferences.getString("lockthemenew", "abc");
        }
        return theme;
    }

    /**
     * Reads "lockhelpshow", which setLockHelpShow writes, and defaults to false.
     */
    public boolean getLockHelpShow(Context context) {
        boolean lock = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("lockhelpshow")) {
            lock = sharedPreferences.getBoolean("lockhelpshow", false);
        }
        return lock;
    }

    /**
     * Writes "remoteshow" through UiHelper.
     */
    public void setRemoteShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "remoteshow", flag);
    }

    /**
     * Works like getInstalledApps but on "locked_app". Each call returns a new list, so editing
     * the result changes nothing stored until saveLockedApps writes it back. Returns null when no
     * list has been saved.
     */
    public ArrayList<String> getLockedApps(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("locked_app")) {
            String string = sharedPreferences.getString("locked_app", null);
            Gson gson = new Gson();
            String[] lockedapps = gson.fromJson(string, String[].class);
            // Copied into an ArrayList so that addLockedApp, removeLockedApp and unlockApps can
            // change it.
            List<String> lockedAppList = Arrays.asList(lockedapps);
            return new ArrayList<>(lockedAppList);
        }

        return null;
    }

    /**
     * Returns a String, "4" when unset, rather than an int, so callers parse it themselves.
     */
    public String getMinuteVideo(Context context) {
        String value = "4";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("minutevideo")) {
            value = sharedPreferences.getString("minutevideo", "4");
        }
        return value;
    }

    /**
     * Writes "logchatlist". getLogChatList returns an empty string until this runs.
     */
    public void setLogChatList(Context context, String logChat) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "logchatlist", logChat);
    }

    /**
     * Falls back to 2000 when setLongPressTime has never stored "longpresstime".
     */
    public int getLongPressTime(Context context) {
        int pressTime = 2000;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("longpresstime")) {
            pressTime = sharedPreferences.getInt("longpresstime", 2000);
        }
        return pressTime;
    }

    /**
     * Returns the stored dialog name, or "emptydialog" when setNextDialog has not run.
     */
    public String getNextDialog(Context context) {
        String view = "emptydialog";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("nextdialog")) {
            view = sharedPreferences.getString("nextdialog", "emptydialog");
        }
        return view;
    }

    /**
     * Writes "runningapp2", a key separate from the "runningapp" key used by setRunningApp.
     */
    public void setRunningApp2(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "runningapp2", value);
    }

    /**
     * Returns 0 until "newrateus" is stored.
     */
    public int getNewRateUs(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("newrateus")) {
            count = sharedPreferences.getInt("newrateus", 0);
        }
        return count;
    }

    /**
     * Reads "OVERLAYACCESSEVENT", written by setOverlayAccessEvent, and defaults to false.
     */
    public boolean getOverlayAccessEvent(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("OVERLAYACCESSEVENT")) {
            value = sharedPreferences.getBoolean("OVERLAYACCESSEVENT", false);
        }
        return value;
    }

    /**
     * Writes "subscriptionend", which getSubscriptionEnd reads.
     */
    public void setSubscriptionEnd(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "subscriptionend", flag);
    }

    /**
     * Counter under "newsubcount"; returns 0 when unset.
     */
    public int getNewSubCount(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("newsubcount")) {
            count = sharedPreferences.getInt("newsubcount", 0);
        }
        return count;
    }

    /**
     * Returns 4 when "password_length" is absent. A stored value is returned without any check
     * against the stored pin.
     */
    public int getPasswordLength(Context context) {
        int length = 4;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("password_length")) {
            length = sharedPreferences.getInt("password_length", 4);
        }
        return length;
    }

    /**
     * Writes "stopmainservice" through UiHelper.
     */
    public void setStopMainService(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "stopmainservice", flag);
    }

    /**
     * Returns 1 when "nextcount" is absent. setNextCount writes this key.
     */
    public int getNextCount(Context context) {
        int value = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("nextcount")) {
            value = sharedPreferences.getInt("nextcount", 1);
        }
        return value;
    }

    /**
     * Boxed Boolean read from "CUSTOMDENYCAMERA", false when unset. It is separate from the
     * "customdeny" key behind getCustomDeny.
     */
    public Boolean getCustomDenyCamera(Context context) {
        Boolean deny = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("CUSTOMDENYCAMERA")) {
            deny = sharedPreferences.getBoolean("CUSTOMDENYCAMERA", false);
        }
        return deny;
    }

    /**
     * Writes "sub_dialog_show", which getSubDialogShow reads.
     */
    public void setSubDialogShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "sub_dialog_show", flag);
    }

    /**
     * Defaults to false until setOneTimeVideoUse stores true.
     */
    public boolean getOneTimeVideoUse(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("onetimevideouse")) {
            flag = sharedPreferences.getBoolean("onetimevideouse", false);
        }
        return flag;
    }

    /**
     * Boxed Boolean from "customdeny"; returns false when the key is absent.
     */
    public Boolean getCustomDeny(Context context) {
        Boolean deny = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("customdeny")) {
            deny = sharedPreferences.getBoolean("customdeny", false);
        }
        return deny;
    }

    /**
     * Writes "subscription_show", which getSubscriptionShow reads.
     */
    public void setSubscriptionShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "subscription_show", flag);
    }

    /**
     * Reads the "pinset" flag written by setPinSet. A pin stored by setPin does not turn this flag
     * on by itself.
     */
    public boolean getPinSet(Context context) {
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("pinset")) {
            result = sharedPreferences.getBoolean("pinset", false);
        }
        return result;
    }

    /**
     * Returns the string stored by setPin, or "0" when no pin has been stored.
     */
    public String getPin(Context context) {
        String pin = "0";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("pin")) {
            pin = sharedPreferences.getString("pin", "0");
        }
        return pin;
    }

    /**
     * Writes "scbscription", the exact spelling getScbscription reads.
     */
    public void setScbscription(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "scbscription", value);
    }

    /**
     * Returns "ab" when setPreviousApp has never stored "previousApp".
     */
    public String getPreviousApp(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("previousApp")) {
            value = sharedPreferences.getString("previousApp", "ab");
        }
        return value;
    }

    /**
     * Comma-separated string read from "ratreusfrequency". When unset it is "3,5,8,12", which
     * splits into four entries.
     */
    public String getRateUsFrequency(Context context) {
        String value = "3,5,8,12";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("ratreusfrequency")) {
            value = sharedPreferences.getString("ratreusfrequency", "3,5,8,12");
        }
        return value;
    }

    /**
     * Writes "subenddate". getSubEndDate returns "ab" until this runs.
     */
    public void setSubEndDate(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "subenddate", value);
    }

    /**
     * Boxed Boolean, false until "rateusdontshow" is stored.
     */
    public Boolean getRateUsDontShow(Context context) {
        Boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("rateusdontshow")) {
            value = sharedPreferences.getBoolean("rateusdontshow", false);
        }
        return value;
    }

    /**
     * The key "service call" contains a space. setServiceCall writes the same string, and both
     * must keep it.
     */
    public boolean getServiceCall(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("service call")) {
            flag = sharedPreferences.getBoolean("service call", false);
        }
        return flag;
    }

    /**
     * Writes "subscrshow", which is separate from the "subscription_show" key set by
     * setSubscriptionShow.
     */
    public void setSubscrShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "subscrshow", flag);
    }

    /**
     * Counter under "NOTNOWCOUNT"; returns 0 when unset.
     */
    public int getNotNowCount(Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("NOTNOWCOUNT")) {
            count = sharedPreferences.getInt("NOTNOWCOUNT", 0);
        }
        return count;
    }

    /**
     * Returns false unless "showwinback" has been stored as true.
     */
    public boolean getShowWinBack(Context context) {
        boolean show = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("showwinback")) {
            show = sharedPreferences.getBoolean("showwinback", false);
        }
        return show;
    }

    /**
     * Writes "substardate", the key getSubStartDate reads. The key spelling differs from the
     * method name and must stay matched between the two methods.
     */
    public void setSubStartDate(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "substardate", value);
    }

    /**
     * Returns -10 when "RATEUSHOWBUILDNO" is absent, so an unset value differs from a stored 0.
     */
    public int getRateUsShowBuildNo(Context context) {
        int count = -10;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("RATEUSHOWBUILDNO")) {
            count = sharedPreferences.getInt("RATEUSHOWBUILDNO", -10);
        }
        return count;
    }

    /**
     * Comma-separated string. When unset it is "2,4,7,11,15", which splits into five entries.
     */
    public String getSubscriptionPopUpFrequency(Context context) {
        String value = "2,4,7,11,15";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("subscription_pop_up_frequency")) {
            value = sharedPreferences.getString("subscription_pop_up_frequency", "2,4,7,11,15");
        }
        return value;
    }

    /**
     * Writes "subscription_ticket". getSubscriptionTicket returns "ab" until this runs.
     */
    public void setSubscriptionTicket(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "subscription_ticket", value);
    }

    /**
     * Appends one name to the stored installed-app list with a read-modify-write. A missing list
     * starts empty, and the name is added even if it is already present.
     */
    public void addInstalledApp(Context context, String app) {
        List<String> appList = getInstalledApps(context);

        if (appList == null) {
            appList = new ArrayList<>();
        }
        // No duplicate check: adding "a" to a stored ["a"] writes ["a","a"].
        appList.add(app);
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        Gson gson = new Gson();
        // The whole list is re-serialized. For example, stored ["a"] plus "b" becomes the text
        // ["a","b"], which replaces the old value.
        String jsonApp = gson.toJson(appList);

        ed.putString("instalall_app", jsonApp);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getInstalledApps already sees the new entry.
        ed.apply();
    }

    /**
     * Returns an empty string when "logchatlist" has never been stored.
     */
    public String getLogChatList(Context context) {
        String logChat = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("logchatlist")) {
            logChat = sharedPreferences.getString("logchatlist", "");
        }
        return logChat;
    }

    /**
     * Returns 0 until "unlockbtnposchange" is stored.
     */
    public int getUnlockBtnPosChange(Context context) {
        int value = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("unlockbtnposchange")) {
            value = sharedPreferences.getInt("unlockbtnposchange", 0);
        }
        return value;
    }

    /**
     * Writes "selecttaporclick". getSelectTapOrClick defaults to true, so only a stored false
     * changes its result.
     */
    public void setSelectTapOrClick(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "selecttaporclick", flag);
    }

    /**
     * Appends one name to the locked-app list and saves through saveLockedApps. Like
     * addInstalledApp, it creates the list when none is stored and keeps duplicates.
     */
    public void addLockedApp(Context context, String app) {
        List<String> appList = getLockedApps(context);

        if (appList == null) {
            appList = new ArrayList<>();
        }

        appList.add(app);
        saveLockedApps(context, appList);
    }

    /**
     * Returns "ab" when "runningapp" is absent. getRunningApp2 uses a different key and falls back
     * to "abc" instead.
     */
    public String getRunningApp(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("runningapp")) {
            value = sharedPreferences.getString("runningapp", "ab");
        }
        return value;
    }

    /**
     * Writes "runningapp", which getRunningApp reads.
     */
    public void setRunningApp(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "runningapp", value);
    }

    /**
     * Reads "USAGEACCESSEVENT", written by setUsageAccessEvent, and defaults to false.
     */
    public boolean getUsageAccessEvent(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("USAGEACCESSEVENT")) {
            value = sharedPreferences.getBoolean("USAGEACCESSEVENT", false);
        }
        return value;
    }

    /**
     * Writes "tapremote", which getTapRemote reads.
     */
    public void setTapRemote(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "tapremote", flag);
    }

    /**
     * Stores the given list under "locked_app" in place of the saved one. The entries removed from
     * the freshly read list are not what is stored.
     */
    public void replaceLockedApps(Context context, List<String> listLockedApplication) {
        // getLockedApps returns null when "locked_app" has never been written. In that case the
        // remove call throws NullPointerException, unless the given list is empty and the loop
        // never runs.
        ArrayList<String> appList = getLockedApps(context);

        for (int m = 0; m < listLockedApplication.size(); m++) {
            appList.remove(listLockedApplication.get(m));
        }
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        // The given list, not the reduced one, is stored as the locked apps
        Gson gson = new Gson();
        String jsonApp = gson.toJson(listLockedApplication);
        ed.putString("locked_app", jsonApp);
        ed.apply();
    }

    /**
     * Returns "abc" when "runningapp2" is absent, unlike getRunningApp's "ab".
     */
    public String getRunningApp2(Context context) {
        String value = "abc";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("runningapp2")) {
            value = sharedPreferences.getString("runningapp2", "abc");
        }
        return value;
    }

    /**
     * Reads the "useusedonce" flag that setUseUsedOnce writes; defaults to false.
     */
    public boolean getUseUsedOnce(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("useusedonce")) {
            flag = sharedPreferences.getBoolean("useusedonce", false);
        }
        return flag;
    }

    /**
     * Writes "tapvalue". getTapValue returns 2 until this runs.
     */
    public void setTapValue(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "tapvalue", value);
    }

    /**
     * Reads "advertizingid" spelled with a z, the same key setAdvertisingId writes. Returns "par"
     * when it is absent.
     */
    public String getAdvertisingId(Context context) {
        String ad = "par";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("advertizingid")) {
            ad = sharedPreferences.getString("advertizingid", "par");
        }
        return ad;
    }

    /**
     * Returns 3 when "sharing_size" is absent.
     */
    public int getSharingSize(Context context) {
        int size = 3;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("sharing_size")) {
            size = sharedPreferences.getInt("sharing_size", 3);
        }
        return size;
    }

    /**
     * Boxed Boolean read from "volumeon", written by setVolumeOn; false when unset.
     */
    public Boolean getVolumeOn(Context context) {
        Boolean volumeon = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("volumeon")) {
            volumeon = sharedPreferences.getBoolean("volumeon", false);
        }
        return volumeon;
    }

    /**
     * Writes "timecount", which getTimeCount reads with a default of 0.
     */
    public void setTimeCount(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "timecount", value);
    }

    /**
     * Returns 0 when setTimeCount has never run.
     */
    public int getTimeCount(Context context) {
        int value = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("timecount")) {
            value = sharedPreferences.getInt("timecount", 0);
        }
        return value;
    }

    /**
     * Reads "allow_background", written by setAllowBackground, and defaults to false.
     */
    public boolean getAllowBackground(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("allow_background")) {
            flag = sharedPreferences.getBoolean("allow_background", false);
        }
        return flag;
    }

    /**
     * Reads the "subscriptionend" flag that setSubscriptionEnd writes; false when absent.
     */
    public boolean getSubscriptionEnd(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("subscriptionend")) {
            flag = sharedPreferences.getBoolean("subscriptionend", false);
        }
        return flag;
    }

    /**
     * Writes the "pinset" flag only. The pin itself is stored separately by setPin.
     */
    public void setPinSet(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "pinset", value);
    }

    /**
     * Writes "showtimedialog" through UiHelper.
     */
    public void setShowTimeDialog(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "showtimedialog", flag);
    }

    /**
     * Reads "alreadyconnected", written by setAlreadyConnected; false when unset.
     */
    public boolean getAlreadyConnected(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("alreadyconnected")) {
            flag = sharedPreferences.getBoolean("alreadyconnected", false);
        }
        return flag;
    }

    /**
     * Returns the stored price text, or a fixed formatted price string when "sub_main_prize" is
     * absent. The value is a display string that already includes its currency sign, not a number.
     */
    public String getSubMainPrize(Context context) {
        String val = "$9.99";
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prefs.contains("sub_main_prize")) {
            val = prefs.getString("sub_main_prize", "$9.99");
        }
        return val;
    }

    /**
     * Does nothing when no locked list has been saved. ArrayList.remove(Object) drops only the
     * first equal entry: removing "a" from ["a","a"] saves ["a"], so the app stays listed.
     */
    public void removeLockedApp(Context context, String app) {
        ArrayList<String> appList = getLockedApps(context);

        if (appList != null) {
            appList.remove(app);
            saveLockedApps(context, appList);
        }
    }

    /**
     * Writes through an Editor rather than UiHelper. The boxed flag is unboxed by putBoolean, so
     * passing null throws NullPointerException.
     */
    public void setTimerOn(Context context, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("timeron", value);
        ed.apply();
    }

    /**
     * Has no contains check, so the getBoolean default of true is the only fallback. Unlike most
     * flags here, this one reads as true until false is stored.
     */
    public boolean getAnimationStop(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("animationstop", true);
        return result;
    }

    /**
     * Returns the stored trial text, or "3" as a string when "sub_main_trial" is absent.
     */
    public String getSubMainTrial(Context context) {
        String val = "3";
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prefs.contains("sub_main_trial")) {
            val = prefs.getString("sub_main_trial", "3");
        }
        return val;
    }

    /**
     * Removes each given name from the saved locked list once, then saves the rest. Names not in
     * the list are skipped, because remove returns false for them. When no list is saved,
     * getLockedApps returns null and the loop throws unless the given list is empty.
     */
    public void unlockApps(Context context, List<String> listLockedApplication) {
        ArrayList<String> appList = getLockedApps(context);

        for (int m = 0; m < listLockedApplication.size(); m++) {
            appList.remove(listLockedApplication.get(m));
            // Prints every requested name to standard output, whether or not it was actually in
            // the locked list.
            System.out.println("Unlocked" + listLockedApplication.get(m));
        }
        saveLockedApps(context, appList);
    }

    /**
     * Writes "TimerValue" with a capital T and V, the exact key getTimerValue reads.
     */
    public void setTimerValue(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "TimerValue", value);
    }

    /**
     * Returns 1 when "appcount" is absent.
     */
    public int getAppCount(Context context) {
        int value = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("appcount")) {
            value = sharedPreferences.getInt("appcount", 1);
        }
        return value;
    }

    /**
     * Returns the stored win-back price text, or a fixed formatted price string when
     * "sub_winback_prize" is absent.
     */
    public String getSubWinBackPrize(Context context) {
        String val = "$4.99";
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prefs.contains("sub_winback_prize")) {
            val = prefs.getString("sub_winback_prize", "$4.99");
        }
        return val;
    }

    /**
     * Replaces the whole "Datelist" array with the given list. Pass a non-null list: Gson writes
     * null as the text null, which getDateList decodes to a null array that Arrays.asList rejects.
     */
    public void setDateList(Context context, List<String> dateList) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        Gson gson = new Gson();
        String jsonApp = gson.toJson(dateList);

        ed.putString("Datelist", jsonApp);
        ed.apply();
    }

    /**
     * Writes "transactivityshow" through UiHelper.
     */
    public void setTransActivityShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "transactivityshow", flag);
    }

    /**
     * Reads "pindialogshown", the key setPinDialogShown writes; false when unset.
     */
    public boolean getPinDialogShown(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("pindialogshown")) {
            flag = sharedPreferences.getBoolean("pindialogshown", false);
        }
        return flag;
    }

    /**
     * Writes the flag that getPinDialogShown reads back.
     */
    public void setPinDialogShown(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "pindialogshown", flag);
    }

    /**
     * Returns 0 until "APPLAUNCHAFTERPERM" is stored.
     */
    public int getAppLaunchAfterPerm(Context context) {
        int appLaunchAfterPerm = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("APPLAUNCHAFTERPERM")) {
            appLaunchAfterPerm = sharedPreferences.getInt("APPLAUNCHAFTERPERM", 0);
        }
        return appLaunchAfterPerm;
    }

    /**
     * Reads "sub_dialog_show", written by setSubDialogShow, and defaults to false.
     */
    public boolean getSubDialogShow(Context context) {
        boolean dealogShowResult = false;
        SharedPreferences dealogShow = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (dealogShow.contains("sub_dialog_show")) {
            dealogShowResult = dealogShow.getBoolean("sub_dialog_show", false);
        }
        return dealogShowResult;
    }

    /**
     * Overwrites "locked_app" with the JSON of the given list. addLockedApp, removeLockedApp and
     * unlockApps all store through it. An empty list is stored as [], so getLockedApps then
     * returns an empty list rather than null.
     */
    public void saveLockedApps(Context context, List<String> appList) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        Gson gson = new Gson();
        String jsonApp = gson.toJson(appList);

        ed.putString("locked_app", jsonApp);
        ed.apply();
    }

    /**
     * Writes "trialticket". getTrialTicket returns "ab" until this runs.
     */
    public void setTrialTicket(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "trialticket", value);
    }

    /**
     * Boxed Boolean from "helpsubscriptionalready", written by setHelpSubscriptionAlready; false
     * when unset.
     */
    public Boolean getHelpSubscriptionAlready(Context context) {
        Boolean helpshow = false;
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("helpsubscriptionalready")) {
            helpshow = prf.getBoolean("helpsubscriptionalready", false);
        }
        return helpshow;
    }

    /**
     * Reads the "subscription_show" key that setSubscriptionShow writes. It is separate from the
     * "subscrshow" key.
     */
    public boolean getSubscriptionShow(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("subscription_show")) {
            flag = sharedPreferences.getBoolean("subscription_show", false);
        }
        return flag;
    }

    /**
     * Writes "advertizingid", the same spelling getAdvertisingId reads.
     */
    public void setAdvertisingId(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "advertizingid", value);
    }

    /**
     * Writes "unlock5min". getUnlock5Min defaults to true, so only a stored false changes its
     * answer.
     */
    public void setUnlock5Min(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "unlock5min", value);
    }

    /**
     * Writes "unlocked", which isUnlocked reads.
     */
    public void setUnlocked(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "unlocked", value);
    }

    /**
     * Returns false until setUnlocked has stored true.
     */
    public boolean isUnlocked(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("unlocked")) {
            flag = sharedPreferences.getBoolean("unlocked", false);
        }
        return flag;
    }

    /**
     * Counter under "applockdialogcount". It is separate from the "rateusapplockdialogcount" key
     * used by getAppLockDialogCountForRate.
     */
    public int getAppLockDialogCount(Context context) {
        int result = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("applockdialogcount")) {
            result = sharedPreferences.getInt("applockdialogcount", 0);
        }
        return result;
    }

    /**
     * Reads the "scbscription" key written by setScbscription; false when unset.
     */
    public boolean getScbscription(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("scbscription")) {
            flag = sharedPreferences.getBoolean("scbscription", false);
        }
        return flag;
    }

    /**
     * Writes "allow_background", which getAllowBackground reads.
     */
    public void setAllowBackground(Context context, boolean val) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "allow_background", val);
    }

    /**
     * Stores an int under "unlockoption".
     */
    public void setUnlockOption(Context context, int val) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "unlockoption", val);
    }

    /**
     * Boxed Boolean from "helpsubscription", separate from "helpsubscriptionalready"; false when
     * unset.
     */
    public Boolean getHelpSubscription(Context context) {
        Boolean helpshow = false;
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("helpsubscription")) {
            helpshow = prf.getBoolean("helpsubscription", false);
        }
        return helpshow;
    }


    /**
     * Returns "ab" when setSubEndDate has never stored "subenddate". That placeholder is not a
     * date.
     */
    public String getSubEndDate(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("subenddate")) {
            value = sharedPreferences.getString("subenddate", "ab");
        }
        return value;
    }

    /**
     * Writes "alreadyconnected", which getAlreadyConnected reads.
     */
    public void setAlreadyConnected(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "alreadyconnected", flag);
    }

    /**
     * Writes "videoadfinish", which getVideoAdFinish reads.
     */
    public void setVideoAdFinish(Context context, boolean complete) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "videoadfinish", complete);
    }

    /**
     * Returns the stored text, or an empty string when "APPTIMEFORBACKGROUND" is absent.
     */
    public String getAppTimeForBackground(Context context) {
        String applist = "";
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("APPTIMEFORBACKGROUND")) {
            applist = prf.getString("APPTIMEFORBACKGROUND", "");
        }
        return applist;
    }

    /**
     * Reads "substardate", the key setSubStartDate writes, and returns "ab" when it is absent.
     */
    public String getSubStartDate(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("substardate")) {
            value = sharedPreferences.getString("substardate", "ab");
        }
        return value;
    }

    /**
     * Writes "helpsubscriptionalready", which getHelpSubscriptionAlready reads.
     */
    public void setHelpSubscriptionAlready(Context context, boolean helpshow) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "helpsubscriptionalready", helpshow);
    }

    /**
     * Writes "stopsession", which getStopSession reads.
     */
    public void setStopSession(Context context, boolean resume) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "stopsession", resume);
    }

    /**
     * Returns "ab" when "ASKMELATEREND_DATE" is absent, so a caller that parses a date must check
     * for it.
     */
    public String getAskMeLaterEndDate(Context context) {
        String date = "ab";
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("ASKMELATEREND_DATE")) {
            date = prf.getString("ASKMELATEREND_DATE", "ab");
        }
        return date;
    }

    /**
     * Returns "ab" until setSubscriptionTicket stores "subscription_ticket".
     */
    public String getSubscriptionTicket(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("subscription_ticket")) {
            value = sharedPreferences.getString("subscription_ticket", "ab");
        }
        return value;
    }

    /**
     * Writes "helpsubscription", which getHelpSubscription reads.
     */
    public void setHelpSubscription(Context context, boolean helpshow) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "helpsubscription", helpshow);
    }

    /**
     * Writes "allfeaturesunlcok" through an Editor. setTrialExpired also calls it, so both paths
     * store one shared flag. A null argument throws NullPointerException when putBoolean unboxes
     * it.
     */
    public void setAllFeaturesUnlock(Context context, Boolean unlock) {
        SharedPreferences preference = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = preference.edit();
        edit1.putBoolean("allfeaturesunlcok", unlock);
        edit1.apply();
    }

    /**
     * Returns false when "ASKMELATER10DAYS" is absent. The value is a boolean despite the local
     * variable name.
     */
    public boolean getAskMeLater10Days(Context context) {

        boolean date = false;
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("ASKMELATER10DAYS")) {
            date = prf.getBoolean("ASKMELATER10DAYS", false);
        }
        return date;
    }

    /**
     * Defaults to true, not false, so a fresh install reads the option as selected until
     * setSelectTapOrClick stores false.
     */
    public boolean getSelectTapOrClick(Context context) {
        boolean tapAndClick = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("selecttaporclick")) {
            tapAndClick = sharedPreferences.getBoolean("selecttaporclick", true);
        }
        return tapAndClick;
    }

    /**
     * Writes "appbackground", which getAppBackground reads.
     */
    public void setAppBackground(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "appbackground", value);
    }

    /**
     * Writes "enddate". getEndDate returns "abc" until this runs.
     */
    public void setEndDate(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "enddate", value);
    }

    /**
     * Returns false until setAppBackground stores true.
     */
    public boolean getAppBackground(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("appbackground")) {
            flag = sharedPreferences.getBoolean("appbackground", false);
        }
        return flag;
    }

    /**
     * Reads "tapremote", written by setTapRemote; false when unset.
     */
    public boolean getTapRemote(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("tapremote")) {
            flag = sharedPreferences.getBoolean("tapremote", false);
        }
        return flag;
    }

    /**
     * Writes "callreceive", which getCallReceive reads.
     */
    public void setCallReceive(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "callreceive", flag);
    }

    /**
     * Writes "startdate", which getStartDate reads.
     */
    public void setStartDate(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "startdate", value);
    }

    /**
     * Reads "BATTRYDEMOEXIT" exactly as spelled; false when unset.
     */
    public boolean getBatteryDemoExit(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("BATTRYDEMOEXIT")) {
            value = sharedPreferences.getBoolean("BATTRYDEMOEXIT", false);
        }
        return value;
    }

    /**
     * Returns 2 when setTapValue has never stored "tapvalue".
     */
    public int getTapValue(Context context) {
        int value = 2;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("tapvalue")) {
            value = sharedPreferences.getInt("tapvalue", 2);
        }
        return value;
    }

    /**
     * Writes "child_time_active", which getChildTimeActive reads.
     */
    public void setChildTimeActive(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "child_time_active", flag);
    }

    /**
     * Writes "spinnervalue". getSpinnerValue returns 0 until this runs.
     */
    public void setSpinnerValue(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "spinnervalue", value);
    }

    /**
     * Returns false until setCallReceive stores true.
     */
    public boolean getCallReceive(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("callreceive")) {
            flag = sharedPreferences.getBoolean("callreceive", false);
        }
        return flag;
    }

    /**
     * Boxed Boolean from "timeron", written by setTimerOn. It never returns null, because both
     * paths give a non-null false or the stored value.
     */
    public Boolean getTimerOn(Context context) {
        Boolean timeron = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("timeron")) {
            timeron = sharedPreferences.getBoolean("timeron", false);
        }
        return timeron;
    }

    /**
     * Writes "BETTONCLICKDEACTIVEEARLY", which getBettOnClickDeactiveEarly reads.
     */
    public void setBettOnClickDeactiveEarly(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "BETTONCLICKDEACTIVEEARLY", flag);
    }

    /**
     * Writes "lockhelpshow", which getLockHelpShow reads.
     */
    public void setLockHelpShow(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "lockhelpshow", flag);
    }

    /**
     * Returns false when "child_time_active" is absent.
     */
    public boolean getChildTimeActive(Context context) {
        boolean value = false;
        SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (pref.contains("child_time_active")) {
            value = pref.getBoolean("child_time_active", false);
        }
        return value;
    }

    /**
     * Returns 1 when "TimerValue" is absent.
     */
    public int getTimerValue(Context context) {
        int value = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("TimerValue")) {
            value = sharedPreferences.getInt("TimerValue", 1);
        }
        return value;
    }

    /**
     * Writes "datebetween" through UiHelper.
     */
    public void setDateBetween(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "datebetween", flag);
    }

    /**
     * Writes "nextdialog". getNextDialog returns "emptydialog" until this runs.
     */
    public void setNextDialog(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "nextdialog", value);
    }

    /**
     * Returns "ab" when setCurrentApp has never stored "currentapp".
     */
    public String getCurrentApp(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("currentapp")) {
            value = sharedPreferences.getString("currentapp", "ab");
        }
        return value;
    }

    /**
     * Writes "currentapp", which getCurrentApp reads.
     */
    public void setCurrentApp(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "currentapp", value);
    }

    /**
     * Returns "ab" until setTrialTicket stores "trialticket".
     */
    public String getTrialTicket(Context context) {
        String value = "ab";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("trialticket")) {
            value = sharedPreferences.getString("trialticket", "ab");
        }
        return value;
    }

    /**
     * Writes "Device_have_subscription", which getDeviceHaveSubscription reads.
     */
    public void setDeviceHaveSubscription(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "Device_have_subscription", value);
    }

    /**
     * Writes "OVERLAYACCESSEVENT", which getOverlayAccessEvent reads.
     */
    public void setOverlayAccessEvent(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "OVERLAYACCESSEVENT", value);
    }

    /**
     * Returns false when the "BETTONCLICKDEACTIVEEARLY" key is absent.
     */
    public boolean getBettOnClickDeactiveEarly(Context context) {
        boolean tapAndClick = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("BETTONCLICKDEACTIVEEARLY")) {
            tapAndClick = sharedPreferences.getBoolean("BETTONCLICKDEACTIVEEARLY", false);
        }
        return tapAndClick;
    }

    /**
     * Returns 0 until "trialdaysremote" is stored.
     */
    public int getTrialDaysRemote(Context context) {
        int days = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("trialdaysremote")) {
            days = sharedPreferences.getInt("trialdaysremote", 0);
        }
        return days;
    }

    /**
     * Writes "devicename". Until this runs, getDeviceName falls back to
     * CommonUtils.getDeviceName().
     */
    public void setDeviceName(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "devicename", value);
    }

    /**
     * Stores the pin string as given under "pin". The separate "pinset" flag has to be set through
     * setPinSet.
     */
    public void setPin(Context context, String value) {
        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE, "pin", value);
    }

    /**
     * Decodes the "Datelist" JSON array written by setDateList into a new mutable ArrayList.
     * Returns null when nothing has been stored.
     */
    public ArrayList<String> getDateList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Datelist")) {
            String string = sharedPreferences.getString("Datelist", null);
            Gson gson = new Gson();
            String[] applist = gson.fromJson(string, String[].class);
            List<String> deafaultList = Arrays.asList(applist);
            return new ArrayList<>(deafaultList);
        }
        return null;
    }

    /**
     * Defaults to true, so the option reads as on until setUnlock5Min stores false.
     */
    public boolean getUnlock5Min(Context context) {
        boolean flag = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("unlock5min")) {
            flag = sharedPreferences.getBoolean("unlock5min", true);
        }
        return flag;
    }

    /**
     * Writes "EVENTALLPERMIS", which getEventAllPermis reads.
     */
    public void setEventAllPermis(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "EVENTALLPERMIS", flag);
    }

    /**
     * Writes the key "service call", space included, matching getServiceCall.
     */
    public void setServiceCall(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "service call", flag);
    }

    /**
     * Returns false until setDeviceHaveSubscription stores true.
     */
    public boolean getDeviceHaveSubscription(Context context) {
        boolean value = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Device_have_subscription")) {
            value = sharedPreferences.getBoolean("Device_have_subscription", false);
        }
        return value;
    }

    /**
     * Defaults to true and reads "usageaccess", a key separate from the "USAGEACCESSEVENT" flag
     * behind getUsageAccessEvent.
     */
    public boolean getUsageAccess(Context context) {
        boolean flag = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("usageaccess")) {
            flag = sharedPreferences.getBoolean("usageaccess", true);
        }
        return flag;
    }

    /**
     * Writes "TIMERUNLOCKEVENTFIRST", which getTimerUnlockEventFirst reads.
     */
    public void setTimerUnlockEventFirst(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "TIMERUNLOCKEVENTFIRST", flag);
    }

    /**
     * Writes "USAGEACCESSEVENT", which getUsageAccessEvent reads.
     */
    public void setUsageAccessEvent(Context context, boolean value) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "USAGEACCESSEVENT", value);
    }

    /**
     * Falls back to CommonUtils.getDeviceName() both when the key is absent and as the getString
     * default.
     */
    public String getDeviceName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("devicename")) {
            return sharedPreferences.getString("devicename", CommonUtils.getDeviceName());
        }
        return CommonUtils.getDeviceName();
    }

    /**
     * Returns false when "USERLIKEDINLIKEUS" is absent.
     */
    public boolean getUserLikedInLikeUs(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("USERLIKEDINLIKEUS")) {
            flag = sharedPreferences.getBoolean("USERLIKEDINLIKEUS", false);
        }
        return flag;
    }

    /**
     * Writes "fatchcomplete" through UiHelper.
     */
    public void setFatchComplete(Context context, boolean complete) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "fatchcomplete", complete);
    }

    /**
     * Writes "useusedonce" through an Editor. A null Boolean throws NullPointerException when
     * putBoolean unboxes it.
     */
    public void setUseUsedOnce(Context context, Boolean used) {
        SharedPreferences preference = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = preference.edit();
        edit1.putBoolean("useusedonce", used);
        edit1.apply();
    }

    /**
     * Returns "ab" when "DISLILEEND_DATE" is absent. The key must be kept with exactly that
     * spelling.
     */
    public String getDislikeEndDate(Context context) {
        String date = "ab";
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("DISLILEEND_DATE")) {
            date = prf.getString("DISLILEEND_DATE", "ab");
        }
        return date;
    }

    /**
     * Reads "videoadfinish", written by setVideoAdFinish; false when unset.
     */
    public boolean getVideoAdFinish(Context context) {
        boolean complete = false;
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("videoadfinish")) {
            complete = prf.getBoolean("videoadfinish", false);
        }
        return complete;
    }

    /**
     * Writes "fingerprinton", which getFingerprintOn reads.
     */
    public void setFingerprintOn(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "fingerprinton", flag);
    }

    /**
     * Writes "volumeon" through an Editor and apply(). A null argument throws NullPointerException
     * on unboxing.
     */
    public void setVolumeOn(Context context, Boolean on) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("volumeon", on);
        editor.apply();
    }

    /**
     * Returns false when "DISLILE10DAYS" is absent. The value is a boolean despite the local
     * variable name.
     */
    public boolean getDislike10Days(Context context) {

        boolean date = false;
        SharedPreferences prf = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (prf.contains("DISLILE10DAYS")) {
            date = prf.getBoolean("DISLILE10DAYS", false);
        }
        return date;
    }

    /**
     * Returns an empty string when "videopath" has never been stored.
     */
    public String getVideoPath(Context context) {
        String path = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("videopath")) {
            path = sharedPreferences.getString("videopath", "");
        }
        return path;
    }

    /**
     * Writes "fingerprint", which getFingerprint reads. "fingerprinton" is a separate key.
     */
    public void setFingerprint(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "fingerprint", flag);
    }

    /**
     * Set once SplashActivity has run its one-time ticket clean-up.
     */
    public boolean getClearUserTicket(Context context) {
        // Reads "clearticket" and returns false when it is absent.
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("clearticket")) {
            flag = sharedPreferences.getBoolean("clearticket", false);
        }
        return flag;
    }

    /**
     * Counter under "applaunchcount"; returns 0 when unset.
     */
    public int getAppLaunchCount(Context context) {
        int value = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("applaunchcount")) {
            value = sharedPreferences.getInt("applaunchcount", 0);
        }
        return value;
    }

    /**
     * Reads "activateanimation" and defaults to false.
     */
    public boolean getActivationAnimationValue(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("activateanimation")) {
            flag = sharedPreferences.getBoolean("activateanimation", false);
        }
        return flag;
    }

    /**
     * True once the rate prompt has been shown after the app-lock dialog.
     */
    public boolean getRateUsSplashValue(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("rateus_afterapplocktimes")) {
            flag = sharedPreferences.getBoolean("rateus_afterapplocktimes", false);
        }
        return flag;
    }

    /**
     * Reads "rateusapplockdialogcount", the key setRateUsApplockDialogCount writes; returns 0 when
     * unset.
     */
    public int getAppLockDialogCountForRate(Context context) {
        int value = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("rateusapplockdialogcount")) {
            value = sharedPreferences.getInt("rateusapplockdialogcount", 0);
        }
        return value;
    }

    /**
     * Writes the counter that getAppLockDialogCountForRate reads.
     */
    public void setRateUsApplockDialogCount(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "rateusapplockdialogcount", value);
    }

    /**
     * Writes "rateusunlockdialogcount", a key separate from the app-lock dialog counter.
     */
    public void setRateUsUnlockDialogCount(Context context, int value) {
        UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "rateusunlockdialogcount", value);
    }

    /**
     * True once an unlock-button position from remote config has been stored.
     */
    public boolean isFirebaseButtonPositionSet(Context context) {
        // Checks only for the key's presence. Any stored value, even 0 or false, makes this return
        // true, and setButtonPosition's "buttonposition" key does not affect it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.contains("UNLOCKPOSITIONFIREBASE");
    }

    /**
     * Returns false when "APPHELPEVENT" is absent.
     */
    public boolean getAppHelpEvent(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("APPHELPEVENT")) {
            flag = sharedPreferences.getBoolean("APPHELPEVENT", false);
        }
        return flag;
    }

    /**
     * Reads "showrateforvideo"; false when unset.
     */
    public boolean getRateForvideo(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("showrateforvideo")) {
            flag = sharedPreferences.getBoolean("showrateforvideo", false);
        }
        return flag;
    }

    /**
     * Reads "FIREBASESHOWVIDEOFIRST"; false when unset.
     */
    public boolean getfirebaseShowVideoFirst(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("FIREBASESHOWVIDEOFIRST")) {
            flag = sharedPreferences.getBoolean("FIREBASESHOWVIDEOFIRST", false);
        }
        return flag;
    }

    /**
     * Writes "timerdialogactive" through UiHelper.
     */
    public void setTimerDialogActive(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "timerdialogactive", flag);
    }

    /**
     * Defaults to false, so the trial check runs unless the flag was stored.
     */
    public boolean isTrialBlocked(Context context) {
        // Both the contains fallback and the getBoolean default are false, so an absent
        // "trialblocked" key and a stored false give the same answer.
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("trialblocked")) {
            flag = sharedPreferences.getBoolean("trialblocked", false);
        }
        return flag;
    }

    /**
     * Writes "trialrenewable" through UiHelper.
     */
    public void setTrialRenewable(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "trialrenewable", flag);
    }

    /** An ended trial closes the trial gates ("allfeaturesunlcok", set by TrialEndDismissListener). */
    public void setTrialExpired(Context context, Boolean flag) {
        // Stores the negation: setTrialExpired(ctx, true) writes false, after which
        // getAllFeaturesUnlock returns false, and passing false writes true. A null flag throws
        // NullPointerException when it is negated.
        setAllFeaturesUnlock(context, !flag);
    }

    /**
     * True after a purchase check found the payment not received.
     */
    public boolean isInGracePeriod(Context context) {
        // Reads the key "payment_faild" exactly as spelled; false when absent.
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("payment_faild")) {
            flag = sharedPreferences.getBoolean("payment_faild", false);
        }
        return flag;
    }

    /**
     * Returns false until setLaunchCountSkipped stores true under "launchcountskipped".
     */
    public boolean isLaunchCountSkipped(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("launchcountskipped")) {
            flag = sharedPreferences.getBoolean("launchcountskipped", false);
        }
        return flag;
    }

    /**
     * Writes "launchcountskipped", which isLaunchCountSkipped reads.
     */
    public void setLaunchCountSkipped(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "launchcountskipped", flag);
    }

    /**
     * Writes "launchcounted", a key separate from "launchcountskipped".
     */
    public void setLaunchCounted(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "launchcounted", flag);
    }

    /**
     * Writes "firstlaunchtoday" through UiHelper.
     */
    public void setFirstLaunchToday(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "firstlaunchtoday", flag);
    }

    /**
     * Writes "appopened" through UiHelper.
     */
    public void setAppOpened(Context context, boolean flag) {
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "appopened", flag);
    }

    /**
     * Returns false when "usagedialogdisabled" is absent.
     */
    public boolean isUsageDialogDisabled(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("usagedialogdisabled")) {
            flag = sharedPreferences.getBoolean("usagedialogdisabled", false);
        }
        return flag;
    }

    /**
     * Returns false when "onboardingpending" is absent, so onboarding reads as not pending until
     * true is stored.
     */
    public boolean isOnboardingPending(Context context) {
        boolean flag = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("onboardingpending")) {
            flag = sharedPreferences.getBoolean("onboardingpending", false);
        }
        return flag;
    }
}
