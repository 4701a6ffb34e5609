/*
 * Five tagged fields in order: a key with BytesLength 16, the username, the useEmail byte, phone
 * with BytesLength 11, and email.
 */
package nsp.im.packet.auth;

import nsp.im.proto.Unsafe;
import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

@Unsafe
public class GetVerificationCodePacket {
    @SerializeTag(order = 1)
    @BytesLength(16)
    public byte[] key;

    @SerializeTag(order = 2)
    public String username;

    /**
     * This is a byte rather than a boolean; AuthPacketConsts gives USE_PHONE as 0 and USE_EMAIL as
     * 1, and any other byte is stored unchecked.
     */
    @SerializeTag(order = 3)
    public byte useEmail;

    @SerializeTag(order = 4)
    @BytesLength(11)
    public String phone;

    @SerializeTag(order = 5)
    public String email;

    public GetVerificationCodePacket(byte[] key, String username, byte useEmail,
                                     String phone, String email) {
        this.key = key;
        this.username = username;
        this.useEmail = useEmail;
        this.phone = phone;
        this.email = email;
    }
}
