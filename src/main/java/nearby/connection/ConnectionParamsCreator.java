/*
 * Parcelable.Creator that rebuilds a zzfq from a parcel of tagged fields. createFromParcel loops
 * while the parcel position is below the bound returned by b0. On each pass it reads a header int
 * and uses its low 16 bits to pick one of seven fields: binders for ids 1, 2, 3 and 7, strings for
 * 4 and 5, and a byte array for 6. After the loop it calls F with the bound, then passes all seven
 * values in id order to the zzfq constructor.
 */
package nearby.connection;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfq;

public final class ConnectionParamsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field whose id never appears stays null and reaches zzfq as null; a repeated id keeps
        // the last value read.
        IBinder connectionCallbacksBinder = null;
        IBinder connectionListenerBinder = null;
        IBinder otherConnectionCallbacksBinder = null;
        String serviceId = null;
        String endpointName = null;
        byte[] connectionData = null;
        IBinder connectionListenerCallbacksBinder = null;

        int paramsEnd = d.f.b.c.c.a_2.b0(parcel);
        while (parcel.dataPosition() < paramsEnd) {
            // Each reader below receives this full header int, not only the masked id bits.
            int parcelableFieldId = parcel.readInt();
            // Only the low 16 bits choose the case. For example, a header of 0x00100004 masks to 4
            // and is read with A into serviceId.
            switch (65535 & parcelableFieldId) {
                case 1:
                    connectionCallbacksBinder = d.f.b.c.c.a_2.V(parcel, parcelableFieldId);
                    break;
                case 2:
                    connectionListenerBinder = d.f.b.c.c.a_2.V(parcel, parcelableFieldId);
                    break;
                case 3:
                    otherConnectionCallbacksBinder = d.f.b.c.c.a_2.V(parcel, parcelableFieldId);
                    break;
                case 4:
                    serviceId = d.f.b.c.c.a_2.A(parcel, parcelableFieldId);
                    break;
                case 5:
                    endpointName = d.f.b.c.c.a_2.A(parcel, parcelableFieldId);
                    break;
                case 6:
                    connectionData = d.f.b.c.c.a_2.y(parcel, parcelableFieldId);
                    break;
                case 7:
                    connectionListenerCallbacksBinder = d.f.b.c.c.a_2.V(parcel, parcelableFieldId);
                    break;
                // Ids outside 1 to 7 are passed to Z, and their values are not stored.
                default:
                    d.f.b.c.c.a_2.Z(parcel, parcelableFieldId);
                    break;
            }
        }
        d.f.b.c.c.a_2.F(parcel, paramsEnd);
        return new zzfq(connectionCallbacksBinder, connectionListenerBinder, otherConnectionCallbacksBinder, serviceId, endpointName, connectionData, connectionListenerCallbacksBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, typed as zzfq[].
        return new zzfq[size];
    }
}
