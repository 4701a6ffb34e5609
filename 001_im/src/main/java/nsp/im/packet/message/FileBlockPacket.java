/*
 * Carries one chunk of a named file at an int offset, under a MessageHeader.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class FileBlockPacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String filename;
    @SerializeTag(order = 3)
    public int offset;
    @SerializeTag(order = 4)
    public byte[] block;

    /**
     * With this as the only constructor there is no no-argument one, and the block array reference
     * is stored as passed.
     */
    public FileBlockPacket(MessageHeader header, String filename, int offset, byte[] block) {
        this.header = header;
        this.filename = filename;
        this.offset = offset;
        this.block = block;
    }
}
