/*
 * Six tagged fields in order: a key with BytesLength 16, the username, a password with BytesLength
 * 32, phone with BytesLength 11, email, and code with BytesLength 4.
 */
package nsp.im.packet.auth;

import nsp.im.proto.Unsafe;
import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

@Unsafe
public class ResetPasswordPacket {
    @SerializeTag(order = 1)
    @BytesLength(16)
    public byte[] key;

    @SerializeTag(order = 2)
    public String username;

    @SerializeTag(order = 3)
    @BytesLength(32)
    public byte[] password;

    @SerializeTag(order = 4)
    @BytesLength(11)
    public String phone;

    @SerializeTag(order = 5)
    public String email;

    /**
     * BytesLength is applied here to a String, as it is on phone, and not only to byte arrays.
     */
    @SerializeTag(order = 6)
    @BytesLength(4)
    public String code;

    public ResetPasswordPacket(byte[] key, String username, byte[] password,
                               String phone, String email, String code) {
        // Fields are assigned straight from the arguments with no checks.
        this.key = key;
        this.username = username;
        this.password = password;
        this.phone = phone;
        this.email = email;
        this.code = code;
    }
}
