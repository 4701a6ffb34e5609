package nsp.im.client.api.data;

/**
 * Immutable user record. The avatar array is stored and returned by reference, so it is shared
 * with callers.
 */
public class UserData {
  private final int id;
  private final String username;
  private final String nickname;
  private final byte[] avatar;

  public UserData(int id, String username, String nickname, byte[] avatar) {
    this.id = id;
    this.username = username;
    this.nickname = nickname;
    this.avatar = avatar;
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
}
