/*
 * Holds one shared connection set up for OpenID queries, with a plain lock object in pending and,
 * in handler, the service connection that later fills gatt.
 */
package device;

public abstract class OpenIdRegistry {
  public static final BleConnection state;

  static {
    BleConnection bleState = new BleConnection();
    bleState.gatt = null;
    bleState.service = null;
    bleState.characteristic = null;
    bleState.pending = new Object();
    bleState.handler = new OpenIdServiceConnection(bleState);
    state = bleState;
  }
}
