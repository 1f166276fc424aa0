/*
 * Orders AppInfo items by name, comparing lowercase copies so letter case does not change the
 * order; both branches return the same comparison.
 */
package app.lock.animation;

import java.util.Comparator;

import lock.model.AppInfo;

public class LowerCaseComparator implements Comparator
 {
    public int compare(Object o1, Object o2)
    {
        // Any argument that is not an AppInfo throws ClassCastException, and names must be
        // non-null.
        AppInfo ls1 = (AppInfo)o1;
        AppInfo ls2 = (AppInfo)o2;

        if(ls1.name.toLowerCase().equalsIgnoreCase(ls2.name.toLowerCase()))
        {
            return ls1.name.toLowerCase().compareTo(ls2.name.toLowerCase());
        }
        else
        {
            return ls1.name.toLowerCase().compareTo(ls2.name.toLowerCase());
        }
    }
}
