package nsp.im.proto;

/**
 * A packet the client sends with no response.
 */
public class PushPacketType<P> extends PacketType {
    public PushPacketType(Class<P> packetClass) {
        super(packetClass, null);
    }
}
