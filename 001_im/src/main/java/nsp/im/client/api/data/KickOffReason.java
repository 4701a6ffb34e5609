/*
 * Names why a logged-in session was ended; logging in elsewhere is the only value.
 */
package nsp.im.client.api.data;

public enum KickOffReason {
  LOG_IN_ELSEWHERE,
}
