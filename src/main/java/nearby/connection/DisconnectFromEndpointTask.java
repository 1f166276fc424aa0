/*
 * CallbackTask holding an endpoint id; when run, it calls c with that id on its argument cast to
 * b_2.
 */
package nearby.connection;

public final class DisconnectFromEndpointTask extends CallbackTask {
	public final String endpointId;

	public DisconnectFromEndpointTask(String endpointId) {
		super(null);
		this.endpointId = endpointId;
	}

	@Override
	public final void a(Object obj) {
		((d.f.b.c.j.b.b_2) obj).c(endpointId);
	}
}
