package lock.marker;

/**
 * Carries no members; types implement it only to be tagged.
 */
public interface LockMarker {
    // marker interface
}
