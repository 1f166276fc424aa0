/*
 * Factory whose a method ignores its Object argument and builds a NearbyClient from the context,
 * looper, settings and both callbacks.
 */
package nearby.connection;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends d.f.b.c.e.i.a_2.a_3 {

	@Override
	public final d.f.b.c.e.i.a_2.f_2 a(Context context, Looper looper, d.f.b.c.e.j.c_2 clientSettings, Object o,
			d.f.b.c.e.i.c_2 connectionCallbacks, d.f.b.c.e.i.d_2 connectionFailedListener) {
		return new NearbyClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
	}
}
