/*
 * Forwards the zzex's fields a and b to the h_2 callback's b. The update passed is the same object
 * PayloadListenerStub may keep in its map, not a copy.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzex;

public final class PayloadTransferTask extends CallbackTask {
  public final zzex payloadUpdateInfo;

  public PayloadTransferTask(zzex zzex) {
    super(null);
    this.payloadUpdateInfo = zzex;
  }

  @Override
  public final void a(Object obj) {
    d.f.b.c.j.b.h_2 callback = (d.f.b.c.j.b.h_2) obj;
    zzex zzex = this.payloadUpdateInfo;
    callback.b(zzex.a, zzex.b);
  }
}
