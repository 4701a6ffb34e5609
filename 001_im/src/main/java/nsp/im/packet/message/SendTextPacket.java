/*
 * Text message: a MessageHeader at order 1 followed by the text string, both set through the
 * single constructor.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class SendTextPacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String text;

    public SendTextPacket(MessageHeader header, String text) {
        this.header = header;
        this.text = text;
    }
}
