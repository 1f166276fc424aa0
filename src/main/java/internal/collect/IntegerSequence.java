/*
 * Marker interface fixing Sink's element type to Integer, adding no methods.
 */
package internal.collect;

public interface IntegerSequence extends Sink<Integer> {
}
