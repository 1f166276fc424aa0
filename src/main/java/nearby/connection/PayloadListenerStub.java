/*
 * Handles incoming codes for the payload listener descriptor. Code 2 reads a zzev and code 3 reads
 * a zzex; each updates the handler's transfer map under its monitor and then posts a task to its
 * listener holder. Other codes return false. Both branches cast this to PayloadUpdateHandler, so
 * any other subclass throws ClassCastException.
 */
package nearby.connection;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.internal.nearby.zzev;
import com.google.android.gms.internal.nearby.zzex;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import java.util.Map;

public abstract class PayloadListenerStub extends StubBase implements PayloadListener {
  public PayloadListenerStub() {
    super("com.google.android.gms.nearby.internal.connection.IPayloadListener");
  }

  @Override
  public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
    if (code == 2) {
      zzev params1 = ParcelHelper.readParcelable(data, zzev.CREATOR);
      PayloadUpdateHandler handler = (PayloadUpdateHandler) this;
      synchronized (handler) {
        d.f.b.c.j.b.g_2 payload = d.f.b.c.c.a_2.a1(params1.b);
        // When a1 returns null, only a warning with the id params1.b.a is logged; no map entry is
        // made and no task is posted.
        if (payload == null) {
          Log.w("NearbyConnectionsClient",
              String.format("Failed to convert incoming ParcelablePayload %d to Payload.",
                  Long.valueOf(params1.b.a)));
        } else {
          Map<EndpointPayloadKey, PayloadTransferUpdate> updates = handler.transferUpdates;
          EndpointPayloadKey key = new EndpointPayloadKey(params1.a, params1.b.a);
          PayloadTransferUpdate update = new PayloadTransferUpdate(null);
          update.a = params1.b.a;
          updates.put(key, update);
          handler.listenerHolder.a(new PayloadReceivedTask(params1, payload));
        }
      }
    } else if (code == 3) {
      zzex params2 = ParcelHelper.readParcelable(data, zzex.CREATOR);
      PayloadUpdateHandler handler = (PayloadUpdateHandler) this;
      synchronized (handler) {
        PayloadTransferUpdate update = params2.b;
        // Only b equal to 3 keeps an entry. An update with a = 42 and b = 3 from endpoint E is
        // stored under (E, 42), and a later one for that key with any other b removes it. The task
        // is posted in both cases.
        if (update.b == 3) {
          handler.transferUpdates.put(new EndpointPayloadKey(params2.a, update.a), update);
        } else {
          handler.transferUpdates.remove(new EndpointPayloadKey(params2.a, update.a));
        }
        handler.listenerHolder.a(new PayloadTransferTask(params2));
      }
    } else {
      return false;
    }
    return true;
  }
}
