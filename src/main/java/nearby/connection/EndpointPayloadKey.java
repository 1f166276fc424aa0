/*
 * Immutable value key pairing an endpoint id string with a payload id. PayloadListenerStub uses it
 * to put and remove entries in the transfer update map.
 */
package nearby.connection;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class EndpointPayloadKey {
  public final String endpointId;
  public final long payloadId;

  public EndpointPayloadKey(String endpointId, long payloadId) {
    this.endpointId = endpointId;
    this.payloadId = payloadId;
  }

  @Override
  public final int hashCode() {
    // Hashes the same two values that equals compares. A key ("A", 7) built twice therefore
    // matches the same map entry, while ("A", 8) is a separate one.
    return Arrays.hashCode(new Object[]{this.endpointId, Long.valueOf(this.payloadId)});
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof EndpointPayloadKey)) {
      EndpointPayloadKey endpointPayloadKey = (EndpointPayloadKey) obj;
      return Objects.equal(this.endpointId, endpointPayloadKey.endpointId) &&
        Objects.equal(this.payloadId, endpointPayloadKey.payloadId);
    }
    return false;
  }
}
