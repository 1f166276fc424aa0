/*
 * Receiving side of the discovery listener Binder interface. dispatchTransact decodes each call by
 * its code. Code 2 adds the found endpoint's id to pendingEndpoints and queues an
 * EndpointFoundTask. Code 3 removes the id and queues an EndpointLostTask. Code 4 only reads its
 * zzfd. Any other code returns false, and the known codes return true.
 */
package nearby.connection;

import android.os.Parcel;

import com.google.android.gms.internal.nearby.zzer;
import com.google.android.gms.internal.nearby.zzet;
import com.google.android.gms.internal.nearby.zzfd;

public abstract class DiscoveryListenerStub extends StubBase implements DiscoveryListener {

	public DiscoveryListenerStub() {
		super("com.google.android.gms.nearby.internal.connection.IDiscoveryListener");
	}

	@Override
	public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
		int binderMethodCode = code;
		Parcel parcel = data;
		EndpointListenerHolder holder;
		switch (binderMethodCode) {
		case 2:
			zzer endpointFound = ParcelHelper.readParcelable(parcel, zzer.CREATOR);
			// The cast requires the concrete object to be an EndpointListenerHolder; any other
			// subclass would throw ClassCastException on codes 2 and 3.
			holder = (EndpointListenerHolder) this;
			// The set update and the task hand-off happen under one lock on the holder, so code
			// synchronizing on it never sees one step without the other.
			synchronized (holder) {
				holder.pendingEndpoints.add(endpointFound.a);
				holder.listenerHolder.a(new EndpointFoundTask(endpointFound));
			}
			break;
		case 3:
			zzet endpointLost = ParcelHelper.readParcelable(parcel, zzet.CREATOR);
			holder = (EndpointListenerHolder) this;
			synchronized (holder) {
				holder.pendingEndpoints.remove(endpointLost.a);
				holder.listenerHolder.a(new EndpointLostTask(endpointLost));
			}
			break;
		case 4:
			// The zzfd is read from the parcel here, but no call is made with it.
			zzfd zzfdRequest = ParcelHelper.readParcelable(parcel, zzfd.CREATOR);
			break;
		default:
			return false;
		}
		return true;
	}
}
