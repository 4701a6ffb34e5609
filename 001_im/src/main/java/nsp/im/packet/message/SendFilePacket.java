/*
 * Sends a whole file in one packet, with header, name and all bytes in content, unlike
 * FileBlockPacket's offset chunks.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class SendFilePacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String filename;
    @SerializeTag(order = 3)
    public byte[] content;

    /**
     * Stores each reference as given, with no checks.
     */
    public SendFilePacket(MessageHeader header, String filename, byte[] content) {
        this.header = header;
        this.filename = filename;
        this.content = content;
    }
}
