/*
 * Pairs a target user id with a message string.
 */
package nsp.im.packet.contact;

import nsp.im.proto.format.LengthType;
import nsp.im.proto.format.SerializeTag;

public class AddContactPacket {
    @SerializeTag(order = 1)
    public int userId;

    /**
     * LengthType short is set on this string, while plain strings such as a username carry no
     * LengthType.
     */
    @SerializeTag(order = 2)
    @LengthType(short.class)
    public String message;

    public AddContactPacket(int userId, String message) {
        this.userId = userId;
        this.message = message;
    }
}
