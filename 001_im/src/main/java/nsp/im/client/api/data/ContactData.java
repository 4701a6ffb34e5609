/*
 * Holds one contact's id, username, nickname, avatar bytes and remark as fields set once in the
 * constructor.
 */
package nsp.im.client.api.data;

public class ContactData {
  private final int id;
  private final String username;
  private final String nickname;
  private final byte[] avatar;
  private final String remark;

  public ContactData(int id, String username, String nickname, byte[] avatar, String remark) {
    this.id = id;
    this.username = username;
    this.nickname = nickname;
    // The avatar array is stored and returned as given, so a change made through any reference to
    // it shows in every holder.
    this.avatar = avatar;
    this.remark = remark;
  }

  public int getId() {
    return id;
  }

  public String getUsername() {
    return username;
  }

  public String getNickname() {
    return nickname;
  }

  public byte[] getAvatar() {
    return avatar;
  }

  public String getRemark() {
    return remark;
  }
}
