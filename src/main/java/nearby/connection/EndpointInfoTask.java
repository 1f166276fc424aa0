/*
 * CallbackTask holding a zzef record, set at construction and kept in a final field.
 */
package nearby.connection;

import com.google.android.gms.internal.nearby.zzef;

public final class EndpointInfoTask extends CallbackTask {

	public final zzef info;

	public EndpointInfoTask(zzef zzef) {
		super(null);
		this.info = zzef;
	}

	@Override
	public final void a(Object obj) {
		zzef zzef = info;
		String str = zzef.a;
		int status = zzef.b;
	}
}
