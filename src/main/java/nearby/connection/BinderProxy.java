/*
 * Client-side base for Android Binder interfaces. It holds the remote IBinder and its interface
 * descriptor. newRequestParcel starts a request stamped with that descriptor, and transactAndRead
 * sends it synchronously, then reads back any exception the remote side wrote.
 */
package nearby.connection;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BinderProxy implements IInterface {

	public final IBinder binder;
	public final String descriptor;

	public BinderProxy(IBinder iBinder, String interfaceDescriptor) {
		binder = iBinder;
		descriptor = interfaceDescriptor;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	public final Parcel newRequestParcel() {
		Parcel obtain = Parcel.obtain();
		obtain.writeInterfaceToken(descriptor);
		return obtain;
	}

	public final void transactAndRead(int method, Parcel request) {
		try {
			// Both parcels are recycled in finally. The request passed in is therefore consumed
			// even when transact throws, and callers must not reuse it.
			Parcel reply = Parcel.obtain();
			try {
				binder.transact(method, request, reply, 0);
				reply.readException();
			} finally {
				request.recycle();
				reply.recycle();
			}
		} catch (Throwable t) {
			// Every failure, including a checked RemoteException, is rethrown as is without being
			// declared, through the unchecked cast in rethrow.
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
