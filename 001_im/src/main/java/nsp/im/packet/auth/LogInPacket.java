/*
 * Three tagged fields: a key with BytesLength 16, the username, and a password hash with
 * BytesLength 32, in that order.
 */
package nsp.im.packet.auth;

import nsp.im.proto.Unsafe;
import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

@Unsafe
public class LogInPacket {
    @SerializeTag(order = 1)
    @BytesLength(16)
    public byte[] key;

    @SerializeTag(order = 2)
    public String username;

    @SerializeTag(order = 3)
    @BytesLength(32)
    public byte[] passwordHash;

    public LogInPacket(byte[] key,
                       String username, byte[] passwordHash) {
        // The arrays are kept by reference, not copied.
        this.key = key;
        this.username = username;
        this.passwordHash = passwordHash;
    }
}
