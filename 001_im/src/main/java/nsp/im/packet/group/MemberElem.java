/*
 * Holds a byte role, a nickname and avatar bytes; GroupPacketConsts gives the role values as ints
 * rather than bytes.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class MemberElem {
    @SerializeTag(order = 1)
    public byte role;

    @SerializeTag(order = 2)
    public String nickname;

    @SerializeTag(order = 3)
    public byte[] avatar;
}
