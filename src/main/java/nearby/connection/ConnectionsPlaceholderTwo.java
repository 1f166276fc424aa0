/*
 * An empty final class; it declares no fields or methods.
 */
package nearby.connection;

public final class ConnectionsPlaceholderTwo {}
