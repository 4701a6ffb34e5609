/*
 * Wraps a single UserElem profile, with no user id field.
 */
package nsp.im.packet.user;

import nsp.im.proto.format.SerializeTag;

public class UserInfoPacket {
    @SerializeTag(order = 1)
    public UserElem data;
}
