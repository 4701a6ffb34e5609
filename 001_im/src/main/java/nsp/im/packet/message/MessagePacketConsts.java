/*
 * Integer codes for chat kinds: CHAT is 1 and GROUP_CHAT is 2.
 */
package nsp.im.packet.message;

public class MessagePacketConsts {
    public static final int CHAT = 1;
    public static final int GROUP_CHAT = 2;
}
