/*
 * One operation on a NearbyClient that reports through the given result holder.
 */
package nearby.connection;

import com.google.android.gms.common.api.Status;

public interface ServiceOperation {
  void run(NearbyClient client, d.f.b.c.e.i.i.c_2<Status> resultHolder);

}
