/*
 * Operation built from a listener key. When run, it sends a new zzgm through stopEndpoint on the
 * client's service, then calls a.r(true) on the task source.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzgm;

public final class StopOperation extends d.f.b.c.e.i.i.k {

	public StopOperation(d.f.b.c.e.i.i.h_2.a_2 listenerKey) {
		super(listenerKey);
	}

	@Override
	public final void a(d.f.b.c.e.i.a_2.b_2 anyClient, d.f.b.c.m.h_2 taskSource) {
		NearbyClient client = (NearbyClient) anyClient;
		NearbyService service = (NearbyService) client.getService();

		service.stopEndpoint(new zzgm());
	    taskSource.a.r(true);
	}
}
