/*
 * Handles code 2 only: it reads a zzez, turns field a into a Status with NearbyClient.toStatus,
 * and reports to the holder; other codes return false. Any subclass other than
 * AdvertisingCallbackAdapter fails the cast.
 */
package nearby.connection;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.nearby.zzez;

public abstract class StartAdvertisingListenerStub extends StubBase implements StartAdvertisingListener {

  public StartAdvertisingListenerStub() {
    super("com.google.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
  }

  @Override
  public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
    if (code == 2) {
      zzez params = ParcelHelper.readParcelable(data, zzez.CREATOR);
      AdvertisingCallbackAdapter adapter = (AdvertisingCallbackAdapter) this;

      Status status = NearbyClient.toStatus(params.a);
      // When u() is true the holder's a gets an AdvertisingResult with the status and params.b;
      // otherwise only the status goes to b.
      if (status.u()) {
        adapter.resultHolder.a(new AdvertisingResult(status, params.b));
      } else {
        adapter.resultHolder.b(status);
      }
    } else {
      return false;
    }
    return true;
  }

}
