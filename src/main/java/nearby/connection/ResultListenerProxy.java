/*
 * Binder wrapper under the result listener descriptor; it adds no methods to BinderProxy.
 */
package nearby.connection;

import android.os.IBinder;

public final class ResultListenerProxy extends BinderProxy implements ResultListener {
  public ResultListenerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.nearby.internal.connection.IResultListener");
  }

}
