/*
 * Operation that starts discovery on a NearbyClient. a wraps the task source in a
 * ResultCallbackAdapter typed to Status. It then wraps the stored listener in an
 * EndpointListenerHolder and adds it to the client's discoveryListeners. Finally it fills a zzgc
 * with a StatusCallbackAdapter, the service id, the options and the holder, and sends it through
 * startDiscovery.
 */
package nearby.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.nearby.zzgc;
import com.google.android.gms.nearby.connection.DiscoveryOptions;

import java.util.Objects;

public final class StartDiscoveryOperation extends d.f.b.c.e.i.i.i_2 {

	public final NearbyApi api;
	public final String serviceId;
	public final d.f.b.c.e.i.i.h_2 listener;
	public final DiscoveryOptions options;

	public StartDiscoveryOperation(NearbyApi api, d.f.b.c.e.i.i.h_2 baseListener, String serviceId,
			d.f.b.c.e.i.i.h_2 listener, DiscoveryOptions options) {
		// The base listener goes to the superclass; the listener field is the one wrapped in
		// EndpointListenerHolder.
		super(baseListener);
		this.api = api;
		this.serviceId = serviceId;
		this.listener = listener;
		this.options = options;
	}

	@Override
	public final void a(d.f.b.c.e.i.a_2.b_2 anyClient, d.f.b.c.m.h_2 taskSource) {
		NearbyClient client = (NearbyClient) anyClient;
		
		ResultCallbackAdapter<Status> statusCallback = new ResultCallbackAdapter<>(taskSource);
		String serviceId = this.serviceId;
		d.f.b.c.e.i.i.h_2 masterListener = this.listener;
		DiscoveryOptions discoveryOptions = this.options;
		
		// A null client fails here, before any holder is registered.
		Objects.requireNonNull(client);
		
		EndpointListenerHolder connectionListener = new EndpointListenerHolder(masterListener);
		// The holder is added before startDiscovery is called and stays added if that call throws;
		// it is the same object placed in request.g.
		client.discoveryListeners.add(connectionListener);
		NearbyService service = (NearbyService) client.getService();

		zzgc request = new zzgc(null);
		request.a = new StatusCallbackAdapter(statusCallback);
		request.c = serviceId;
		request.f = discoveryOptions;
		request.g = connectionListener;
		service.startDiscovery(request);
	}
}
