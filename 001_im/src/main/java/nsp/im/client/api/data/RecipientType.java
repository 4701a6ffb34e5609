/*
 * Tells whether a message goes to one contact or to a group; MessageServiceCore maps these to the
 * CHAT and GROUP_CHAT codes.
 */
package nsp.im.client.api.data;

public enum RecipientType {
  CONTACT,
  GROUP
}
