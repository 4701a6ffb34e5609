package nsp.im.proto;

/**
 * A packet the server sends unasked.
 */
public class NoticePacketType<P> extends PacketType {
    public NoticePacketType(Class<P> packetClass) {
        super(packetClass, null);
    }
}
