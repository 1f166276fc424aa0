/*
 * Failure listener for one endpoint that passes the endpoint id to the api's
 * handleEndpointFailure.
 */
package nearby.connection;

import com.google.android.gms.common.api.ApiException;

public final class EndpointFailureListener implements d.f.b.c.m.d_2 {

	public final NearbyApi api;
	public final String endpointId;

	public EndpointFailureListener(NearbyApi api, String endpointId) {
		this.api = api;
		this.endpointId = endpointId;
	}

	@Override
	public final void onFailure(Exception exception) {
		// Only an ApiException whose nested a.b equals 8003 is dropped; every other exception
		// reaches handleEndpointFailure.
		if ((exception instanceof ApiException) && ((ApiException) exception).a.b == 8003) {
			return;
		}
		this.api.handleEndpointFailure(this.endpointId);
	}
}
