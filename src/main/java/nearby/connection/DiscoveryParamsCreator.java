/*
 * Rebuilds a zzgc by looping over headers up to the end position from b0. It stores binders for
 * ids 1, 2 and 6, a string for 3, a long for 4 and DiscoveryOptions for 5. Other ids go to Z, and
 * ids never seen leave null or 0L.
 */
package nearby.connection;

import static d.f.b.c.c.a_2.A;
import static d.f.b.c.c.a_2.F;
import static d.f.b.c.c.a_2.V;
import static d.f.b.c.c.a_2.X;
import static d.f.b.c.c.a_2.Z;
import static d.f.b.c.c.a_2.b0;
import static d.f.b.c.c.a_2.z;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgc;
import com.google.android.gms.nearby.connection.DiscoveryOptions;

public final class DiscoveryParamsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    IBinder iBinder = null;
    IBinder iBinder2 = null;
    String str = null;
    DiscoveryOptions discoveryOptions = null;
    IBinder iBinder3 = null;
    long longValue = 0L;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // These ids differ from AdvertiseParamsCreator's: with one string instead of two, the long
      // is id 4 and the options are id 5.
      switch (65535 & header) {
        case 1:
          iBinder = V(parcel, header);
          break;
        case 2:
          iBinder2 = V(parcel, header);
          break;
        case 3:
          str = A(parcel, header);
          break;
        case 4:
          longValue = X(parcel, header);
          break;
        case 5:
          discoveryOptions = z(parcel, header, DiscoveryOptions.CREATOR);
          break;
        case 6:
          iBinder3 = V(parcel, header);
          break;
        default:
          Z(parcel, header);
          break;
      }
    }
    F(parcel, end);
    return new zzgc(iBinder, iBinder2, str, longValue, discoveryOptions, iBinder3);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzgc[i];
  }
}
