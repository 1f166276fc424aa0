/*
 * Rebuilds a zzfy from a parcel. Each loop pass reads an int header and stores the value for its
 * field id: ids 1, 2 and 7 are read as binders, 3 and 4 as strings, 5 as a long and 6 as
 * AdvertisingOptions. The loop stops at the end position from b0, and any other id goes to Z. Ids
 * that never appear leave null or 0L.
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

import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.nearby.connection.AdvertisingOptions;

public final class AdvertiseParamsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    IBinder iBinder = null;
    IBinder iBinder2 = null;
    String str = null;
    String str2 = null;
    AdvertisingOptions advertisingOptions = null;
    IBinder iBinder3 = null;
    long longValue = 0L;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // Only the low 16 bits pick the field, so a header of 0x00100006 masks to 6 and is read as
      // AdvertisingOptions.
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
          str2 = A(parcel, header);
          break;
        case 5:
          longValue = X(parcel, header);
          break;
        case 6:
          advertisingOptions = z(parcel, header, AdvertisingOptions.CREATOR);
          break;
        case 7:
          iBinder3 = V(parcel, header);
          break;
        default:
          Z(parcel, header);
          break;
      }
    }
    F(parcel, end);
    return new zzfy(iBinder, iBinder2, str, str2, longValue, advertisingOptions, iBinder3);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzfy[i];
  }
}
