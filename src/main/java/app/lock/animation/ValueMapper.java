/*
 * Maps one float to another, as a single method a lambda can supply.
 */
package app.lock.animation;

public interface ValueMapper {

    float map(float over);
}
