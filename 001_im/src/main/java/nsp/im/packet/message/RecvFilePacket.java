/*
 * Same fields and orders as SendFilePacket, but with no constructor, so fields are set after
 * default construction.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class RecvFilePacket {
    @SerializeTag(order = 1)
    public MessageHeader header;
    @SerializeTag(order = 2)
    public String filename;
    @SerializeTag(order = 3)
    public byte[] content;
}
