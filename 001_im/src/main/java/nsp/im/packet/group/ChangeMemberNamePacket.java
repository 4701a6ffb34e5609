/*
 * Pairs a group id with a member name string, tagged orders 1 and 2; the constructor stores both.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class ChangeMemberNamePacket {
    @SerializeTag(order = 1)
    public int groupId;

    @SerializeTag(order = 2)
    public String memberName;

    public ChangeMemberNamePacket(int groupId, String memberName) {
        this.groupId = groupId;
        this.memberName = memberName;
    }
}
