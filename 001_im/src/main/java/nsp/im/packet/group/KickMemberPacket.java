/*
 * Names one user id within one group id, both ints tagged orders 1 and 2.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class KickMemberPacket {
    @SerializeTag(order = 1)
    public int groupId;

    @SerializeTag(order = 2)
    public int userId;

    public KickMemberPacket(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }
}
