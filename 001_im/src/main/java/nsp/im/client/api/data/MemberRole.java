/*
 * Distinguishes the group owner from ordinary members in MemberData.
 */
package nsp.im.client.api.data;

public enum MemberRole {
  OWNER,
  MEMBER
}
