/*
 * Wraps an IBinder using the same descriptor string that StartAdvertisingListenerStub passes to
 * StubBase, and adds no methods.
 */
package nearby.connection;

import android.os.IBinder;

public final class StartAdvertisingListenerProxy extends BinderProxy implements StartAdvertisingListener {
  public StartAdvertisingListenerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
  }

}
