/*
 * CallbackTask pairing a zzen with a Status. When run, it calls b on its b_2 argument with the
 * zzen's a field and a c_2 wrapping the status.
 */
package nearby.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.nearby.zzen;

public final class StatusResultTask extends CallbackTask {

	public final zzen result;
	public final Status status;

	public StatusResultTask(zzen result, Status status) {
		super(null);
		this.result = result;
		this.status = status;
	}

	@Override
	public final void a(Object obj) {
		((d.f.b.c.j.b.b_2) obj).b(result.a, new d.f.b.c.j.b.c_2(status));
	}
}
