/*
 * Turns an IMPacket into bytes and back, using the registry for the type code and the walker for
 * the body. Decode takes the body class from the type and picks the response class when the
 * response byte is 1. A request and its response share one type code and are told apart only by
 * that byte.
 */
package nsp.im.proto.format;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import nsp.common.ArraySegment;
import nsp.im.proto.IMPacket;
import nsp.im.proto.PacketRegistry;
import nsp.im.proto.PacketType;
import nsp.proto.io.PacketCoder;

/**
 * IM packet: int type code, int packet id, a byte (1 = response), a short status, then the body
 * when the status is 0.
 */
public class IMPlainCoder implements PacketCoder<IMPacket> {
    private final PacketRegistry registry;
    private final PacketWalker walker;
    private final Charset charset;

    public IMPlainCoder(PacketRegistry registry, PacketWalker walker, Charset charset) {
        this.registry = registry;
        this.walker = walker;
        this.charset = charset;
    }

    @Override
    public ArraySegment encode(IMPacket packet) throws IOException {
        Integer code = registry.getCode(packet.getType());
        // A type missing from the registry cannot be written, since no code would identify it on
        // the wire.
        if (code == null)
            throw new IOException("Unregistered packet type");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(code);
        out.writeInt(packet.getId());
        out.writeByte(packet.isResponse() ? 1 : 0);
        out.writeShort(packet.getStatus());
        // An error response carries only the header: 4 + 4 + 1 + 2 gives 11 bytes in all.
        if (packet.getStatus() == 0)
            walker.write(packet.getBody(), out, charset);
        return new ArraySegment(bytes.toByteArray());
    }

    @Override
    public IMPacket decode(ArraySegment data) throws IOException {
        DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(data.getArray(), data.getOffset(), data.getLength()));
        int code = in.readInt();
        PacketType type = registry.getType(code);
        if (type == null)
            throw new IOException("Unknown packet type " + Integer.toHexString(code));
        int id = in.readInt();
        // Any byte other than 1 reads as a request.
        boolean response = in.readByte() == 1;
        short status = in.readShort();
        Class<?> bodyClass = type.getBodyClass(response);
        // Notice and push types have no response class, so a response for them is rejected here.
        if (bodyClass == null)
            throw new IOException("No body class for packet type " + Integer.toHexString(code));
        Object body = status == 0 ? walker.read(bodyClass, in, charset) : null;
        return new IMPacket(type, id, response, status, body);
    }
}
