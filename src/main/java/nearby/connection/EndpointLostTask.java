/*
 * Passes the stored zzet's field a to the f_2 callback's b method, the same method
 * EndpointNameTask calls with a plain string.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzet;

public final class EndpointLostTask extends CallbackTask {
  public final zzet disconnectInfo;

  public EndpointLostTask(zzet zzet) {
    super(null);
    this.disconnectInfo = zzet;
  }

  @Override
  public final void a(Object obj) {
    ((d.f.b.c.j.b.f_2) obj).b(this.disconnectInfo.a);
  }
}
