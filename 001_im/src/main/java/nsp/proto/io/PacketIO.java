package nsp.proto.io;

import java.io.IOException;

/**
 * Blocking reads and writes of whole packets.
 */
public interface PacketIO<T> {
    T read() throws IOException;

    void write(T packet) throws IOException;
}
