/*
 * Stateless ResultConsumer, shared through INSTANCE. It sends a new zzgj through sendEndpointInfo
 * on the client's NearbyService.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzgj;

public final class ManagerStatusSender implements ResultConsumer {

	public static final ResultConsumer INSTANCE = new ManagerStatusSender();

	@Override
	public final void handle(NearbyClient client) {
		d.f.b.c.e.i.a_2.g_2<NearbyClient> clientKey = NearbyApi.CLIENT_KEY;
		NearbyService service = (NearbyService) client.getService();
		service.sendEndpointInfo(new zzgj());
	}
}
