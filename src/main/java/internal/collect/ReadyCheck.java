/*
 * Interface with one boolean query reporting whether something is ready.
 */
package internal.collect;

public interface ReadyCheck {

    boolean isReady();
}
