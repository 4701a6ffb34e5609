/*
 * Holds one group member's id, role, member name and avatar bytes, fixed at construction; the
 * avatar array is kept and returned as given, not copied.
 */
package nsp.im.client.api.data;

public class MemberData {
  private final int id;
  private final MemberRole role;
  private final String memberName;
  private final byte[] avatar;

  public MemberData(int id, MemberRole role, String memberName, byte[] avatar) {
    this.id = id;
    this.role = role;
    this.memberName = memberName;
    this.avatar = avatar;
  }

  public int getId() {
    return id;
  }

  public MemberRole getRole() {
    return role;
  }

  public String getMemberName() {
    return memberName;
  }

  public byte[] getAvatar() {
    return avatar;
  }
}
