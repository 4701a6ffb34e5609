/*
 * Carries a user id, a UserElem and a message string whose LengthType is short; there is no
 * explicit constructor.
 */
package nsp.im.packet.contact;

import nsp.im.packet.user.UserElem;
import nsp.im.proto.format.LengthType;
import nsp.im.proto.format.SerializeTag;

public class ContactRequestPacket {
    @SerializeTag(order = 1)
    public int userId;

    @SerializeTag(order = 2)
    public UserElem data;

    @SerializeTag(order = 3)
    @LengthType(short.class)
    public String message;
}
