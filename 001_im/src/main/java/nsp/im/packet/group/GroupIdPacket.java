/*
 * Wraps one int group id as its only tagged field.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class GroupIdPacket {
    @SerializeTag(order = 1)
    public int groupId;

    public GroupIdPacket(int groupId) {
        this.groupId = groupId;
    }
}
