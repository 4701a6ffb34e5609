/*
 * Holds a group's id, name and member count, fixed at construction and exposed only through
 * getters.
 */
package nsp.im.client.api.data;

public class GroupData {
  private final int id;
  private final String groupName;
  private final int memberCount;

  public GroupData(int id, String groupName, int memberCount) {
    this.id = id;
    this.groupName = groupName;
    this.memberCount = memberCount;
  }

  public int getId() {
    return id;
  }

  public String getGroupName() {
    return groupName;
  }

  public int getMemberCount() {
    return memberCount;
  }
}
