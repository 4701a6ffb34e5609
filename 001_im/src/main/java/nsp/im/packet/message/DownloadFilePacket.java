/*
 * Request that names a message by its long id and int chat type; the two fields carry SerializeTag
 * orders 1 and 2.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class DownloadFilePacket {
    @SerializeTag(order = 1)
    public long messageId;
    @SerializeTag(order = 2)
    public int chatType;

    public DownloadFilePacket(long messageId, int chatType) {
        this.messageId = messageId;
        this.chatType = chatType;
    }
}
