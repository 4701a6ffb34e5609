/*
 * Profile record of username, nickname and avatar bytes, used by search results and user info.
 */
package nsp.im.packet.user;

import nsp.im.proto.format.SerializeTag;

public class UserElem {
    @SerializeTag(order = 1)
    public String username;
    @SerializeTag(order = 2)
    public String nickname;
    @SerializeTag(order = 3)
    public byte[] avatar;
}
