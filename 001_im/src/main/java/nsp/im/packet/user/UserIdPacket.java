/*
 * Wraps one int user id, given to the constructor.
 */
package nsp.im.packet.user;

import nsp.im.proto.format.SerializeTag;

public class UserIdPacket {
    @SerializeTag(order = 1)
    public int userId;

    public UserIdPacket(int userId) {
        this.userId = userId;
    }
}
