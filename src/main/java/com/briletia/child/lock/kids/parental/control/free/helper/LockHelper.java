package com.briletia.child.lock.kids.parental.control.free.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Instant-lock preferences in "MyPreferences": whether an instant lock is up, which lock screen
 * (1 to 9) it shows, and whether a PIN is set.
 */
public class LockHelper {

    public boolean isLockActive(Context context) {
        // The file name and keys are the same ones the tabs and help screens use; renaming any of
        // them loses the stored value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Stays false until setInstantLock(true) has been stored.
        return sharedPreferences.getBoolean("is_instant_lock_activated", false);
    }

    public void setInstantLock(Context context, boolean value) {
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("is_instant_lock_activated", value).apply();
    }

    /**
     * Expected to be 1 to 9, since InstantLockFragment stores list position + 1. Nothing here
     * checks the range.
     */
    public void setSelectedInstantLockImg(Context context, int value) {
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putInt("selected_instant_lock_img", value).apply();
    }

    /**
     * The stored lock screen; 0 when none was chosen, which matches no theme.
     */
    public int getLockType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("selected_instant_lock_img", 0);
    }

    /**
     * True once a PIN is set (the "pinset" flag), so returning screens ask for it.
     */
    public boolean isLockEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pinset", false);
    }
}
