/*
 * Wraps a ResultConsumer. When run, it hands the consumer the client cast to NearbyClient, then
 * calls a.r(null) on the task source.
 */
package nearby.connection;

public final class ClientOperation extends d.f.b.c.e.i.i.j {

	public final ResultConsumer operation;
	
	public ClientOperation(ResultConsumer operation) {
		this.operation = operation;	
	}

	@Override
	public final void a(d.f.b.c.e.i.a_2.b_2 anyClient, d.f.b.c.m.h_2 taskSource) {
		NearbyClient client = (NearbyClient) anyClient;
		this.operation.handle(client);
        taskSource.a.r(null);
	}
}
