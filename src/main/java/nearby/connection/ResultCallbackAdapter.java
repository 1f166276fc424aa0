/*
 * Maps a result callback onto a task source. Success, whatever T carries, calls r(null) on
 * taskSource.a; failure wraps its Status in an ApiException passed to q.
 */
package nearby.connection;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class ResultCallbackAdapter<T> implements d.f.b.c.e.i.i.c_2<T> {
  public final d.f.b.c.m.h_2<Void> taskSource;

  public ResultCallbackAdapter(d.f.b.c.m.h_2<Void> source) {
    this.taskSource = source;
  }

  @Override
  public final void a(T result) {
    d.f.b.c.m.h_2<Void> source = this.taskSource;
    source.a.r(null);
  }

  @Override
  public final void b(Status status) {
    d.f.b.c.m.h_2<Void> source = this.taskSource;
    ApiException apiException = new ApiException(status);
    source.a.q(apiException);
  }

}
