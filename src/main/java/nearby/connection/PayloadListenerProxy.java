/*
 * Wraps an IBinder with the same descriptor string that PayloadListenerStub passes to StubBase,
 * and adds no methods.
 */
package nearby.connection;

import android.os.IBinder;

public final class PayloadListenerProxy extends BinderProxy implements PayloadListener {
  public PayloadListenerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.nearby.internal.connection.IPayloadListener");
  }

}
