/*
 * Reports a transfer update to an h_2 callback for its endpoint id, sending a fresh copy so the
 * held update is left unchanged.
 */
package nearby.connection;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

public final class PayloadUpdateTask extends CallbackTask {
  public final String endpointId;
  public final PayloadTransferUpdate transferUpdate;

  public PayloadUpdateTask(String str, PayloadTransferUpdate update) {
    super(null);
    this.endpointId = str;
    this.transferUpdate = update;
  }

  @Override
  public final void a(Object obj) {
    d.f.b.c.j.b.h_2 callback = (d.f.b.c.j.b.h_2) obj;
    String str = this.endpointId;
    PayloadTransferUpdate update = this.transferUpdate;
    // Report a copy of the last update with its status overwritten
    PayloadTransferUpdate copy = new PayloadTransferUpdate(null);
    copy.a = update.a;
    copy.b = update.b;
    copy.c = update.c;
    copy.d = update.d;
    copy.e = update.e;
    // This must follow the copy of b. An update with b = 3 reaches the callback with b = 2, while
    // the original still holds 3.
    copy.b = 2;
    callback.b(str, copy);
  }
}
