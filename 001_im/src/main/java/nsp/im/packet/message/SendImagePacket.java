/*
 * Sends an image's full bytes along with a separate thumbnail array, after the header and
 * filename.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class SendImagePacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String filename;
    @SerializeTag(order = 3)
    public byte[] content;
    /**
     * The thumbnail comes last at order 4, after the full content.
     */
    @SerializeTag(order = 4)
    public byte[] thumbnail;

    /**
     * Both arrays are stored by reference, without checks.
     */
    public SendImagePacket(MessageHeader header, String filename, byte[] content, byte[] thumbnail) {
        this.header = header;
        this.filename = filename;
        this.content = content;
        this.thumbnail = thumbnail;
    }
}
