/*
 * Reads a zzgg from a parcel but keeps no field. Every header before the end position from b0 is
 * passed to Z, so the new zzgg is built with no arguments.
 */
package nearby.connection;

import static d.f.b.c.c.a_2.F;
import static d.f.b.c.c.a_2.Z;
import static d.f.b.c.c.a_2.b0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgg;

public final class EmptyParamsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    while (parcel.dataPosition() < end) {
      Z(parcel, parcel.readInt());
    }
    F(parcel, end);
    return new zzgg();
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzgg[i];
  }
}
