/*
 * CallbackTask that, when run, calls b on its b_2 argument with the endpoint id and a c_2 wrapping
 * statusFromCode(13).
 */
package nearby.connection;

public final class EndpointTask extends CallbackTask {

	public final String endpointId;

	public EndpointTask(String endpointId) {
		super(null);
		this.endpointId = endpointId;
	}

	@Override
	public final void a(Object obj) {
		((d.f.b.c.j.b.b_2) obj).b(endpointId, new d.f.b.c.j.b.c_2(NearbyClient.statusFromCode(13)));
	}
}
