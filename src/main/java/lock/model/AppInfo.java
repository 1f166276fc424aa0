/*
 * Mutable app record for a selectable list: checked defaults to false, position to -1, and the
 * icon is a Drawable.
 */
package lock.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String name;
    public String packageName;
    public boolean checked = false;
    public int position = -1;
    public Drawable icon;

    /**
     * The output shows name, package name and checked state, but leaves out position and icon.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isChecked=" + checked +
                '}';
    }
}
