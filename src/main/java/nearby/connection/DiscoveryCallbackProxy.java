/*
 * BinderProxy bound to the discovery callback descriptor, adding no methods of its own.
 */
package nearby.connection;

import android.os.IBinder;

public final class DiscoveryCallbackProxy extends BinderProxy implements DiscoveryCallback {
	
	public DiscoveryCallbackProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.nearby.internal.connection.IDiscoveryCallback");
	}

}
