package nsp.im.proto;

/**
 * One IM packet: its type, id, whether it is a response, a status (0 = ok, else a business error
 * code) and the body, present when the status is 0.
 */
public class IMPacket {
    private final PacketType type;
    private final int id;
    private final boolean response;
    private final short status;
    private final Object body;

    public IMPacket(PacketType type, int id, boolean response, short status, Object body) {
        this.type = type;
        this.id = id;
        this.response = response;
        this.status = status;
        this.body = body;
    }

    public PacketType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public boolean isResponse() {
        return response;
    }

    public short getStatus() {
        return status;
    }

    public Object getBody() {
        return body;
    }
}
