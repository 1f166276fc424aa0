/*
 * Completes the task source with Boolean.TRUE through r and ignores the client; NullResultCallback
 * passes null.
 */
package nearby.connection;

public final class TrueResultCallback extends d.f.b.c.e.i.i.k {
  public TrueResultCallback(d.f.b.c.e.i.i.h_2.a_2 key) {
    super(key);
  }

  @Override
  public final void a(d.f.b.c.e.i.a_2.b_2 client, d.f.b.c.m.h_2 taskSource) {
    taskSource.a.r(Boolean.TRUE);
  }
}
