/*
 * Binder interface type for the discovery listener, declaring no methods itself.
 */
package nearby.connection;

import android.os.IInterface;

public interface DiscoveryListener extends IInterface {

}
