/*
 * Wraps another b_2 and updates the NearbyApi tracker before forwarding each of the three
 * callbacks unchanged. By the time the delegate runs, the tracker already reflects the change.
 */
package nearby.connection;

public final class PayloadCallbackDelegate extends d.f.b.c.j.b.b_2 {
  public final d.f.b.c.j.b.b_2 delegate;
  public final NearbyApi connectionTracker;

  public PayloadCallbackDelegate(NearbyApi api, d.f.b.c.j.b.b_2 delegate) {
    this.connectionTracker = api;
    this.delegate = delegate;
  }

  @Override
  public final void a(String str, d.f.b.c.j.b.a_2 info) {
    if (info.b) {
      this.connectionTracker.addEndpoint(str);
    }
    this.delegate.a(str, info);
  }

  @Override
  public final void b(String str, d.f.b.c.j.b.c_2 update) {
    // The endpoint is removed only when update.a.u() returns false, whereas c removes it on every
    // call.
    if (!update.a.u()) {
      this.connectionTracker.removeEndpoint(str);
    }
    this.delegate.b(str, update);
  }

  @Override
  public final void c(String str) {
    this.connectionTracker.removeEndpoint(str);
    this.delegate.c(str);
  }

}
