/*
 * Same fields as ContactRequestPacket with a short result placed first, at order 1, ahead of the
 * user id; only the default constructor exists.
 */
package nsp.im.packet.contact;

import nsp.im.packet.user.UserElem;
import nsp.im.proto.format.LengthType;
import nsp.im.proto.format.SerializeTag;

public class RequestReplyPacket {
    @SerializeTag(order = 1)
    public short result;

    @SerializeTag(order = 2)
    public int userId;

    @SerializeTag(order = 3)
    public UserElem data;

    @SerializeTag(order = 4)
    @LengthType(short.class)
    public String message;
}
