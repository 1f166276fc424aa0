/*
 * Marker interface extending IInterface, declaring no methods of its own.
 */
package nearby.connection;

import android.os.IInterface;

public interface ResultListener extends IInterface {
}
