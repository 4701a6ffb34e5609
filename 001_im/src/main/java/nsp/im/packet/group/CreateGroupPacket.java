/*
 * Holds only a group name string, set through its single constructor.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class CreateGroupPacket {
    @SerializeTag(order = 1)
    public String groupName;

    public CreateGroupPacket(String groupName) {
        this.groupName = groupName;
    }
}
