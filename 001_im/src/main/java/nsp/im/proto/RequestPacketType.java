package nsp.im.proto;

/**
 * A request of body P that the server answers with a response of body Q.
 */
public class RequestPacketType<P, Q> extends PacketType {
    public RequestPacketType(Class<P> requestClass, Class<Q> responseClass) {
        super(requestClass, responseClass);
    }
}
