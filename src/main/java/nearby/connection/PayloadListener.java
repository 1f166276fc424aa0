/*
 * Marker binder interface with no methods beyond those of IInterface.
 */
package nearby.connection;

import android.os.IInterface;

public interface PayloadListener extends IInterface {}
