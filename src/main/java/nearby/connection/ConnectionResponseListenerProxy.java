/*
 * BinderProxy for the connection response listener descriptor, adding nothing beyond that
 * descriptor.
 */
package nearby.connection;

import android.os.IBinder;

public final class ConnectionResponseListenerProxy extends BinderProxy implements ConnectionResponseListener {
	
	public ConnectionResponseListenerProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.nearby.internal.connection.IConnectionResponseListener");
	}

}
