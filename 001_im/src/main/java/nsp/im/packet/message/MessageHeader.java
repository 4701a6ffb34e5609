/*
 * Header placed at order 1 in the file, image and text packets, holding message id, time, chat
 * type, sender and recipient.
 */
package nsp.im.packet.message;

import nsp.im.proto.format.SerializeTag;

public class MessageHeader {
    @SerializeTag(order = 1)
    public long messageId;
    @SerializeTag(order = 2)
    public long time;
    @SerializeTag(order = 3)
    public int chatType;
    @SerializeTag(order = 4)
    public int senderId;
    @SerializeTag(order = 5)
    public int recipientId;

    /**
     * The SerializeTag orders 1 to 5 follow this constructor's argument order.
     */
    public MessageHeader(long messageId, long time, int chatType, int senderId, int recipientId) {
        this.messageId = messageId;
        this.time = time;
        this.chatType = chatType;
        this.senderId = senderId;
        this.recipientId = recipientId;
    }
}
