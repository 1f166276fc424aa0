/*
 * Binder interface type for discovery callbacks, declaring no methods itself.
 */
package nearby.connection;

import android.os.IInterface;

public interface DiscoveryCallback extends IInterface {

}
