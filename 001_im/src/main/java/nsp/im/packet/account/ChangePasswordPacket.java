/*
 * Holds two password hashes, old then new, each with BytesLength 32 and tagged orders 1 and 2.
 */
package nsp.im.packet.account;

import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

public class ChangePasswordPacket {
    @SerializeTag(order = 1)
    @BytesLength(32)
    public byte[] oldPasswordHash;

    @SerializeTag(order = 2)
    @BytesLength(32)
    public byte[] newPasswordHash;

    public ChangePasswordPacket(byte[] oldPasswordHash,
                                byte[] newPasswordHash) {
        // Stores the array references as given, without copying.
        this.oldPasswordHash = oldPasswordHash;
        this.newPasswordHash = newPasswordHash;
    }
}
