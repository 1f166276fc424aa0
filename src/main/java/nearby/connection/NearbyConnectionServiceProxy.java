/*
 * Wraps an IBinder under the connection service descriptor and exposes ten calls. Each call takes
 * one parameter object, writes it into a fresh parcel from newRequestParcel through
 * ParcelHelper.writeParcelable, and passes that parcel to transactAndRead with a code fixed for
 * that method. No two methods share a code, and all codes lie in the range 2001 to 2011. Several
 * parameter types are the ones this package's creators read, such as zzfy in
 * AdvertiseParamsCreator and zzgc in DiscoveryParamsCreator.
 */
package nearby.connection;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.nearby.zzcz;
import com.google.android.gms.internal.nearby.zzfq;
import com.google.android.gms.internal.nearby.zzfu;
import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.internal.nearby.zzgc;
import com.google.android.gms.internal.nearby.zzgg;
import com.google.android.gms.internal.nearby.zzgj;
import com.google.android.gms.internal.nearby.zzgm;
import com.google.android.gms.internal.nearby.zzm;
import com.google.android.gms.internal.nearby.zzu;

public final class NearbyConnectionServiceProxy extends BinderProxy implements NearbyService {
  public NearbyConnectionServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.nearby.internal.connection.INearbyConnectionService");
  }

  @Override
  public final void sendConnectionRequest(zzfq params) {
    // A new parcel per call means no request data carries over from one method to the next.
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2005, parcel);
  }

  @Override
  public final void startDiscovery(zzgc params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2003, parcel);
  }

  @Override
  public final void stopAdvertising(zzcz params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2009, parcel);
  }

  @Override
  public final void sendEndpointInfo(zzgj params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2010, parcel);
  }

  @Override
  public final void stopDiscovery(zzm params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2006, parcel);
  }

  /**
   * Writes a zzfu, the type ConnectionRequestCreator rebuilds from ids 1 to 4.
   */
  @Override
  public final void acceptConnection(zzfu params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2008, parcel);
  }

  /**
   * The zzgg, zzgm and zzgj written here and by two other methods are the types the empty creators
   * rebuild with no fields.
   */
  @Override
  public final void clearPayloads(zzgg params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2002, parcel);
  }

  @Override
  public final void disconnect(zzu params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2011, parcel);
  }

  @Override
  public final void startAdvertising(zzfy params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2001, parcel);
  }

  @Override
  public final void stopEndpoint(zzgm params) {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeParcelable(parcel, params);
    transactAndRead(2004, parcel);
  }

}
