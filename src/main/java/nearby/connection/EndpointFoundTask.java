/*
 * Delivers a found endpoint to an f_2 callback as its id plus a new e_2 built from the stored
 * zzer.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzer;

public final class EndpointFoundTask extends CallbackTask {
  public final zzer endpointInfo;

  public EndpointFoundTask(zzer zzer) {
    super(null);
    this.endpointInfo = zzer;
  }

  @Override
  public final void a(Object obj) {
    d.f.b.c.j.b.e_2 newEndpointDetails;
    d.f.b.c.j.b.f_2 callback = (d.f.b.c.j.b.f_2) obj;
    String str = this.endpointInfo.a;
    // For the fixed marker id the second e_2 argument is field e; for any other id it is field c.
    // Field b is passed in both cases.
    if ("__UNRECOGNIZED_BLUETOOTH_DEVICE__".equals(str)) {
      str = this.endpointInfo.a;
      newEndpointDetails = new d.f.b.c.j.b.e_2(this.endpointInfo.b, this.endpointInfo.e);
    } else {
      str = this.endpointInfo.a;
      newEndpointDetails = new d.f.b.c.j.b.e_2(this.endpointInfo.b, this.endpointInfo.c);
    }
    callback.a(str, newEndpointDetails);
  }
}
