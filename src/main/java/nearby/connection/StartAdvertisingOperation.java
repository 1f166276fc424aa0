/*
 * Operation that starts advertising on a NearbyClient. a wraps the task source in a
 * ResultCallbackAdapter. It then wraps the stored listener in a ConnectionListenerHolder and adds
 * it to the client's connectionListeners. Finally it fills a zzfy with the callback adapter,
 * service id, endpoint name, options and holder, and sends it through startAdvertising.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.nearby.connection.AdvertisingOptions;

import java.util.Objects;

public final class StartAdvertisingOperation extends d.f.b.c.e.i.i.i_2 {

	public final NearbyApi api;
	public final String serviceId;
	public final String endpointName;
	public final d.f.b.c.e.i.i.h_2 listener;
	public final AdvertisingOptions options;

	public StartAdvertisingOperation(NearbyApi api, d.f.b.c.e.i.i.h_2 baseListener, String serviceId,
	        String endpointName, d.f.b.c.e.i.i.h_2 listener, AdvertisingOptions options) {
		// The base listener goes to the superclass, while the separate listener field is the one
		// wrapped in ConnectionListenerHolder below.
		super(baseListener);
		this.api = api;
		this.serviceId = serviceId;
		this.endpointName = endpointName;
		this.listener = listener;
		this.options = options;	
	}

	@Override
	public final void a(d.f.b.c.e.i.a_2.b_2 anyClient, d.f.b.c.m.h_2 taskSource) {
		NearbyClient client = (NearbyClient) anyClient;

		ResultCallbackAdapter<Object> statusCallback = new ResultCallbackAdapter<>(taskSource);
		String serviceId = this.serviceId;
	    String advertisedName = this.endpointName;
	    d.f.b.c.e.i.i.h_2 masterListener = this.listener;
	    AdvertisingOptions advertisingOptions = this.options;

	    // A null client fails here, before any holder is registered or any request is built.
	    Objects.requireNonNull(client);

	    ConnectionListenerHolder connectionListener = new ConnectionListenerHolder(masterListener);
	    // The holder is added before the request is sent and is not removed if startAdvertising
	    // throws.
	    client.connectionListeners.add(connectionListener);
	    NearbyService service = (NearbyService) client.getService();
	    
		// The request starts from a zzfy built with null and is then filled field by field. Field
		// h carries the same holder just added to the client.
		zzfy request = new zzfy(null);
		request.a = new AdvertisingCallbackAdapter(statusCallback);
		request.c = serviceId;
		request.e = advertisedName;
		request.g = advertisingOptions;
		request.h = connectionListener;
		
	    service.startAdvertising(request);
	}
}
