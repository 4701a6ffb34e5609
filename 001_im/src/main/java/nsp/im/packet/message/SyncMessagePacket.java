/*
 * Holds a message id and a long time, with no MessageHeader.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class SyncMessagePacket {
    @SerializeTag(order = 1)
    public long messageID;
    @SerializeTag(order = 2)
    public long time;
}
