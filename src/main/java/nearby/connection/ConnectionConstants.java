/*
 * Empty final class declaring no fields or methods.
 */
package nearby.connection;

public final class ConnectionConstants {
}
