/*
 * Rebuilds a zzef, reading id 1 as a string and id 2 as an int through W up to the end position
 * from b0. Other ids go to Z, and absent ones leave null and 0.
 */
package nearby.connection;

import static d.f.b.c.c.a_2.A;
import static d.f.b.c.c.a_2.F;
import static d.f.b.c.c.a_2.W;
import static d.f.b.c.c.a_2.Z;
import static d.f.b.c.c.a_2.b0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzef;

public final class StatusInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    int i = 0;
    String str = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch (65535 & header) {
        case 1:
          str = A(parcel, header);
          break;
        case 2:
          i = W(parcel, header);
          break;
        default:
          Z(parcel, header);
          break;
      }
    }
    F(parcel, end);
    // Arguments follow id order, string first, then int.
    return new zzef(str, i);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzef[i];
  }
}
