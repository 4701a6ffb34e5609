/*
 * Carries a message's id, time, sender, recipient kind and recipient id, and MessageServiceCore
 * builds it from a packet header. The recipient type is null when the header's chat code is
 * neither CHAT nor GROUP_CHAT.
 */
package nsp.im.client.api.data;

public class MessageInfo {
  private final long id;
  private final long time;
  private final int senderId;
  private final RecipientType recipientType;
  private final int recipientId;

  public MessageInfo(long id, long time, int senderId, RecipientType recipientType, int recipientId) {
    this.id = id;
    this.time = time;
    this.senderId = senderId;
    this.recipientType = recipientType;
    this.recipientId = recipientId;
  }

  public long getId() {
    return id;
  }

  public long getTime() {
    return time;
  }

  public int getSenderId() {
    return senderId;
  }

  public RecipientType getRecipientType() {
    return recipientType;
  }

  public int getRecipientId() {
    return recipientId;
  }
}
