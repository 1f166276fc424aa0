/*
 * BinderProxy bound to the discovery listener descriptor, adding no methods of its own.
 */
package nearby.connection;

import android.os.IBinder;

public final class DiscoveryListenerProxy extends BinderProxy implements DiscoveryListener {
	
	public DiscoveryListenerProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.nearby.internal.connection.IDiscoveryListener");
	}
}
