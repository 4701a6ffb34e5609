/*
 * Announces a file's name and int length under a MessageHeader; it has no declared constructor, so
 * fields are written directly.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class FileInfoPacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String filename;
    @SerializeTag(order = 3)
    public int fileLength;
}
