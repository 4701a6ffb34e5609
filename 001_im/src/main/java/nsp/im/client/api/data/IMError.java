/*
 * Lists the error kinds passed to rescuer callbacks; MessageServiceCore reports IO_ERROR when
 * reading or writing a local file fails.
 */
package nsp.im.client.api.data;

public enum IMError {
  BAD_NETWORK,
  IO_ERROR,
  MALFORMED_FIELD,
  MALFORMED_MESSAGE,
  INVALID_CREDENTIAL,
  USERNAME_CONFLICT,
  NO_SUCH_USER,
  ALREADY_CONTACT,
  NOT_CONTACT,
  NO_SUCH_GROUP,
  NO_SUCH_MEMBER,
  MEMBERNAME_CONFLICT,
  NOT_IN_GROUP,
  PERMISSION_DENIED,
  NO_SUCH_MESSAGE,
  UNKNOWN
}
