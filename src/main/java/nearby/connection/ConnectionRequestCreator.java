/*
 * Rebuilds a zzfu by reading headers up to the end position from b0: id 1 is a binder, 2 a string
 * array, 3 a nested zzfh and 4 a boolean. Other ids go to Z, and missing ids leave null or false.
 */
package nearby.connection;

import static d.f.b.c.c.a_2.B;
import static d.f.b.c.c.a_2.F;
import static d.f.b.c.c.a_2.T;
import static d.f.b.c.c.a_2.V;
import static d.f.b.c.c.a_2.Z;
import static d.f.b.c.c.a_2.b0;
import static d.f.b.c.c.a_2.z;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfh;
import com.google.android.gms.internal.nearby.zzfu;

public final class ConnectionRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    boolean flag = false;
    zzfh zzfh = null;
    String[] strArr = null;
    IBinder iBinder = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch (65535 & header) {
        case 1:
          iBinder = V(parcel, header);
          break;
        case 2:
          strArr = B(parcel, header);
          break;
        case 3:
          // Here zzfh names the still-null local, but CREATOR is static, so Java reads the class
          // field without dereferencing the local.
          zzfh = z(parcel, header, zzfh.CREATOR);
          break;
        case 4:
          flag = T(parcel, header);
          break;
        default:
          Z(parcel, header);
          break;
      }
    }
    F(parcel, end);
    return new zzfu(iBinder, strArr, zzfh, flag);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzfu[i];
  }
}
