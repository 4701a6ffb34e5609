/*
 * Pairs an int group id with a nested GroupElem.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class GroupInfoPacket {
    @SerializeTag(order = 1)
    public int groupId;

    @SerializeTag(order = 2)
    public GroupElem data;
}
