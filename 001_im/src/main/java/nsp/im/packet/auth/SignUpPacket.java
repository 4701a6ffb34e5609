/*
 * Eight tagged fields, orders 1 to 8: key, username and password, with key at BytesLength 16 and
 * password at 32, then nickname, avatar, phone, email and code.
 */
package nsp.im.packet.auth;

import nsp.im.proto.Unsafe;
import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

@Unsafe
public class SignUpPacket {
    @SerializeTag(order = 1)
    @BytesLength(16)
    public byte[] key;

    @SerializeTag(order = 2)
    public String username;

    @SerializeTag(order = 3)
    @BytesLength(32)
    public byte[] password;

    @SerializeTag(order = 4)
    public String nickname;

    /**
     * Unlike key and password, the avatar array has no BytesLength annotation.
     */
    @SerializeTag(order = 5)
    public byte[] avatar;

    @SerializeTag(order = 6)
    @BytesLength(11)
    public String phone;

    @SerializeTag(order = 7)
    public String email;

    @SerializeTag(order = 8)
    @BytesLength(4)
    public String code;

    public SignUpPacket(byte[] key, String username, byte[] password,
                        String nickname, byte[] avatar, String phone,
                        String email, String code) {
        // Takes all eight values in the same order as the tags and stores them unchecked, keeping
        // the arrays by reference.
        this.key = key;
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
        this.code = code;
    }
}
