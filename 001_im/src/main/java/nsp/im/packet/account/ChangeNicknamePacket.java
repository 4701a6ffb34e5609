/*
 * Wraps a single nickname string as tagged field 1, and the constructor just stores it.
 */
package nsp.im.packet.account;

import nsp.im.proto.format.SerializeTag;

public class ChangeNicknamePacket {
    @SerializeTag(order = 1)
    public String nickname;

    public ChangeNicknamePacket(String nickname) {
        this.nickname = nickname;
    }
}
