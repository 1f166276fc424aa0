/*
 * Base for a named property whose value can be read through getValue, but whose setValue rejects
 * every write.
 */
package app.property;

public abstract class ReadOnlyProperty<T, V> {
    public final String name;

    /**
     * The type argument is not stored; only the name is kept.
     */
    public ReadOnlyProperty
            (@SuppressWarnings("UnusedParameters") final Class<V> type, final String name) {
        this.name = name;
    }

    public abstract V getValue (T object);

    /**
     * Subclasses that allow writes must override this; the error message includes the property
     * name.
     */
    public void setValue (final T object, final V value) {
        throw new UnsupportedOperationException("Property " + name + " is read-only");
    }
}
