/*
 * Runs the stored ServiceOperation with the client cast to NearbyClient and a
 * ResultCallbackAdapter around the task source. The operation's success or Status then reaches
 * that task source.
 */
package nearby.connection;

public final class ServiceCallbackAdapter extends d.f.b.c.e.i.i.j {
  public final NearbyApi serviceCallback;
  public final ServiceOperation operation;

  public ServiceCallbackAdapter(NearbyApi serviceCallback, ServiceOperation serviceOperation) {
    this.serviceCallback = serviceCallback;
    this.operation = serviceOperation;
  }

  @Override
  public final void a(d.f.b.c.e.i.a_2.b_2 client, d.f.b.c.m.h_2 taskSource) {
    this.operation.run((NearbyClient) client, new ResultCallbackAdapter(taskSource));
  }

}
