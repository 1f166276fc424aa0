/*
 * Plain holder for an app's name, package name and label, all set by the constructor and publicly
 * mutable afterwards.
 */
package lock.model;

public class AppEntry {
    public String name;
    public String packageName;
    public String label;

    public AppEntry(String name, String packageName, String label) {
        this.name = name;
        this.packageName = packageName;
        this.label = label;
    }
}
