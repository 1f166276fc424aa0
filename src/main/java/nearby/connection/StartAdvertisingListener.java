/*
 * Marker interface for the start-advertising listener, with no methods of its own.
 */
package nearby.connection;

import android.os.IInterface;

public interface StartAdvertisingListener extends IInterface {}
