/*
 * Names the three connection states that a client connection can be in.
 */
package nsp.im.client.api.data;

public enum NetworkStatus {
  DISCONNECTED,
  CONNECTED,
  RECONNECTING,
}
