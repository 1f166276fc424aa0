/*
 * Calls a on the h_2 callback with the zzev's field a, which PayloadListenerStub also uses as the
 * key's endpoint id, plus the converted payload.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzev;

public final class PayloadReceivedTask extends CallbackTask {
  public final d.f.b.c.j.b.g_2 payload;
  public final zzev payloadWrapper;

  public PayloadReceivedTask(zzev zzev, d.f.b.c.j.b.g_2 payload) {
    super(null);
    this.payloadWrapper = zzev;
    this.payload = payload;
  }

  @Override
  public final void a(Object obj) {
    ((d.f.b.c.j.b.h_2) obj).a(this.payloadWrapper.a, this.payload);
  }
}
