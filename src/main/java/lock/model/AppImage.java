/*
 * Mutable pair of a name and a raw byte array, with no constructor logic.
 */
package lock.model;

public class AppImage {
    public String name;
    public byte[] data;
}
