/*
 * CallbackTask that, when run, calls a on its b_2 argument. It passes the info's a field and a new
 * a_2 built from fields b, c and e.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzeh;

public final class EndpointCallbackTask extends CallbackTask {

	public final zzeh info;

	public EndpointCallbackTask(zzeh zzeh) {
		super(null);
		this.info = zzeh;
	}

	@Override
	public final void a(Object obj) {
		((d.f.b.c.j.b.b_2) obj).a(info.a, new d.f.b.c.j.b.a_2(info.b, info.c, info.e));
	}
}
