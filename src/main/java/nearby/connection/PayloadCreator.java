/*
 * Parcelable.Creator that rebuilds a zzfh from a parcel of tagged fields, looping while the
 * position is below the bound from b0. The low 16 bits of each header int choose the field: longs
 * for ids 1 and 6, an int for 2, a byte array for 3, file descriptors for 4 and 7, and a string
 * for 5. Other ids go to Z. F is then called with the bound before all seven values go to the zzfh
 * constructor in id order.
 */
package nearby.connection;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfh;

public final class PayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Absent fields keep these defaults: 0 for ids 1 and 2, null for the object fields, and -1
        // for id 6.
        long payloadId = 0;
        int type = 0;
        byte[] bytes = null;
        ParcelFileDescriptor pfd = null;
        String filePath = null;
        long resultStatus = -1;
        ParcelFileDescriptor otherPfd = null;

        // Whatever its name says, this value is the loop's upper bound: reading goes on while the
        // position is below it.
        int parcelableStart = d.f.b.c.c.a_2.b0(parcel);
        while (parcel.dataPosition() < parcelableStart) {
            int parcelableFieldId = parcel.readInt();
            // For example, a header of 0x00080002 masks to 2, so W reads it into type.
            switch (65535 & parcelableFieldId) {
                case 1:
                    payloadId = d.f.b.c.c.a_2.X(parcel, parcelableFieldId);
                    break;
                case 2:
                    type = d.f.b.c.c.a_2.W(parcel, parcelableFieldId);
                    break;
                case 3:
                    bytes = d.f.b.c.c.a_2.y(parcel, parcelableFieldId);
                    break;
                case 4:
                    // Ids 4 and 7 are both decoded by passing ParcelFileDescriptor.CREATOR to z.
                    pfd = d.f.b.c.c.a_2.z(parcel, parcelableFieldId, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    filePath = d.f.b.c.c.a_2.A(parcel, parcelableFieldId);
                    break;
                case 6:
                    resultStatus = d.f.b.c.c.a_2.X(parcel, parcelableFieldId);
                    break;
                case 7:
                    otherPfd = d.f.b.c.c.a_2.z(parcel, parcelableFieldId, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    d.f.b.c.c.a_2.Z(parcel, parcelableFieldId);
                    break;
            }
        }
        d.f.b.c.c.a_2.F(parcel, parcelableStart);
        return new zzfh(payloadId, type, bytes, pfd, filePath, resultStatus, otherPfd);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, typed as zzfh[].
        return new zzfh[size];
    }
}
