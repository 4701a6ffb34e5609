/*
 * Holds a user id, a short result and a message string whose LengthType is short.
 */
package nsp.im.packet.contact;

import nsp.im.proto.format.LengthType;
import nsp.im.proto.format.SerializeTag;

public class ReplyRequestPacket {
    @SerializeTag(order = 1)
    public int userId;

    @SerializeTag(order = 2)
    public short result;

    @SerializeTag(order = 3)
    @LengthType(short.class)
    public String message;

    public ReplyRequestPacket(int userId, short result, String message) {
        this.userId = userId;
        // ContactPacketConsts defines short ACCEPT as 0 and DECLINE as 1; the constructor stores
        // any short unchecked.
        this.result = result;
        this.message = message;
    }
}
