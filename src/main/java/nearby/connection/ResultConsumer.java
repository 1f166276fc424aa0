/*
 * Single-method interface, so a lambda taking a NearbyClient can implement it.
 */
package nearby.connection;

public interface ResultConsumer {
  void accept(NearbyClient client);
}
