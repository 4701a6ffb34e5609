/*
 * Carries a new avatar as one raw byte array, tagged as field 1.
 */
package nsp.im.packet.account;

import nsp.im.proto.format.SerializeTag;

public class ChangeAvatarPacket {
    @SerializeTag(order = 1)
    public byte[] avatar;

    public ChangeAvatarPacket(byte[] avatar) {
        this.avatar = avatar;
    }
}
