/*
 * Hands its stored string, unchanged, to b on the f_2 callback it is run with.
 */
package nearby.connection;

public final class EndpointNameTask extends CallbackTask {
  public final String endpointName;

  public EndpointNameTask(String str) {
    super(null);
    this.endpointName = str;
  }

  @Override
  public final void a(Object obj) {
    ((d.f.b.c.j.b.f_2) obj).b(this.endpointName);
  }
}
