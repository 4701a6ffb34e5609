/*
 * Carries a phone number, an e-mail address and a verification code. Phone and code are written as
 * fixed 11-byte and 4-byte fields; the email has a length prefix.
 */
package nsp.im.packet.account;

import nsp.im.proto.format.BytesLength;
import nsp.im.proto.format.SerializeTag;

public class ChangeVerifierPacket {
    @SerializeTag(order = 1)
    @BytesLength(11)
    public String phone;

    @SerializeTag(order = 2)
    public String email;

    @SerializeTag(order = 3)
    @BytesLength(4)
    public String code;

    public ChangeVerifierPacket(String phone, String email, String code) {
        this.phone = phone;
        this.email = email;
        this.code = code;
    }
}
