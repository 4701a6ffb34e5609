package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

/**
 * Sent with userId 0; as the GROUP_NAME_CHANGED notice, userId names who changed it.
 */
public class ChangeGroupNamePacket {
    @SerializeTag(order = 1)
    public int groupId;

    @SerializeTag(order = 2)
    public int userId;

    @SerializeTag(order = 3)
    public String groupName;

    public ChangeGroupNamePacket(int groupId, int userId, String groupName) {
        this.groupId = groupId;
        this.userId = userId;
        this.groupName = groupName;
    }
}
