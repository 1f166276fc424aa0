/*
 * Abstract task base; the marker argument is ignored, and b() does nothing.
 */
package nearby.connection;

public abstract class CallbackTask<T> implements d.f.b.c.e.i.i.h_2.b_2<T> {

    public CallbackTask(ConstructorMarker marker) {
    }

    @Override
    public void b() {
    }
}
