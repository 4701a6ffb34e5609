/*
 * Pairs a user id with a new remark string, tagged as orders 1 and 2.
 */
package nsp.im.packet.contact;

import nsp.im.proto.format.SerializeTag;

public class ChangeRemarkPacket {
    @SerializeTag(order = 1)
    public int userId;

    @SerializeTag(order = 2)
    public String remark;

    public ChangeRemarkPacket(int userId, String remark) {
        this.userId = userId;
        this.remark = remark;
    }
}
