/*
 * Holds a required listener holder and a set of strings. A null holder throws NullPointerException
 * with the message "null reference".
 */
package nearby.connection;

import java.util.Objects;
import java.util.Set;

public final class EndpointListenerHolder extends DiscoveryListenerStub {
  public final d.f.b.c.e.i.i.h_2<d.f.b.c.j.b.f_2> listenerHolder;
  public final Set<String> pendingEndpoints = new b.f.c_2<>(0);

  public EndpointListenerHolder(d.f.b.c.e.i.i.h_2<d.f.b.c.j.b.f_2> holder) {
    Objects.requireNonNull(holder, "null reference");
    this.listenerHolder = holder;
  }

}
