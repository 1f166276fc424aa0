/*
 * Binder interface for the Nearby connections service. Each of its ten methods takes one request
 * object and returns nothing. They cover advertising, discovery, connection requests and
 * acceptance, disconnection, clearing payloads, endpoint info and stopping endpoints. The
 * operations in this package fill a request's fields, cast client.getService() to this type and
 * call the matching method.
 */
package nearby.connection;

import android.os.IInterface;

import com.google.android.gms.internal.nearby.zzcz;
import com.google.android.gms.internal.nearby.zzfq;
import com.google.android.gms.internal.nearby.zzfu;
import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.internal.nearby.zzgc;
import com.google.android.gms.internal.nearby.zzgg;
import com.google.android.gms.internal.nearby.zzgj;
import com.google.android.gms.internal.nearby.zzgm;
import com.google.android.gms.internal.nearby.zzm;
import com.google.android.gms.internal.nearby.zzu;

public interface NearbyService extends IInterface {

	void sendConnectionRequest(zzfq request);

	void startDiscovery(zzgc request);

	void stopAdvertising(zzcz request);

	void sendEndpointInfo(zzgj request);

	void stopDiscovery(zzm request);

	void acceptConnection(zzfu request);

	void clearPayloads(zzgg request);

	void disconnect(zzu request);

	void startAdvertising(zzfy request);

	void stopEndpoint(zzgm request);
}
