/*
 * Same shape as the other empty creators, for zzgj: no header id is matched and each one goes to
 * Z. The returned zzgj gets none of the parcel's data.
 */
package nearby.connection;

import static d.f.b.c.c.a_2.F;
import static d.f.b.c.c.a_2.Z;
import static d.f.b.c.c.a_2.b0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgj;

public final class EmptyResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = b0(parcel);
    while (parcel.dataPosition() < end) {
      Z(parcel, parcel.readInt());
    }
    F(parcel, end);
    return new zzgj();
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzgj[i];
  }
}
