/*
 * CallbackTask that, when run, calls c on its b_2 argument with the held zzep's a field.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzep;

public final class StopTask extends CallbackTask {

	public final zzep result;

	public StopTask(zzep result) {
		super(null);
		this.result = result;
	}

	@Override
	public final void a(Object obj) {
		((d.f.b.c.j.b.b_2) obj).c(result.a);
	}
}
