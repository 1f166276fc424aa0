/*
 * Completes the task source by calling r(null) on its field a and ignores the client;
 * TrueResultCallback passes Boolean.TRUE instead.
 */
package nearby.connection;

public final class NullResultCallback extends d.f.b.c.e.i.i.i_2 {
  public NullResultCallback(d.f.b.c.e.i.i.h_2 holder) {
    super(holder);
  }

  @Override
  public final void a(d.f.b.c.e.i.a_2.b_2 client, d.f.b.c.m.h_2 taskSource) {
    taskSource.a.r(null);
  }
}
