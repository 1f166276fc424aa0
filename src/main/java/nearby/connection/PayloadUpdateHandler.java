/*
 * Concrete PayloadListenerStub that owns the transfer map keyed by EndpointPayloadKey, which the
 * stub changes only under this object's lock. The non-null listener holder receives the posted
 * tasks.
 */
package nearby.connection;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import java.util.Map;
import java.util.Objects;

public final class PayloadUpdateHandler extends PayloadListenerStub {
  public final Map<EndpointPayloadKey, PayloadTransferUpdate> transferUpdates = new b.f.a_2<>();
  public final d.f.b.c.e.i.i.h_2<d.f.b.c.j.b.h_2> listenerHolder;

  public PayloadUpdateHandler(d.f.b.c.e.i.i.h_2<d.f.b.c.j.b.h_2> holder) {
    Objects.requireNonNull(holder, "null reference");
    this.listenerHolder = holder;
  }

}
