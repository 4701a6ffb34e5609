/*
 * Pairs a MessageHeader with thumbnail bytes and declares no constructor.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class ImageInfoPacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public byte[] thumbnail;
}
