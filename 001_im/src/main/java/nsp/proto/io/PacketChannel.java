package nsp.proto.io;

import java.io.IOException;

import nsp.common.func.SafeProc1;

/**
 * Delivers received packets to a receiver; a read or write failure reaches onError once per start.
 */
public interface PacketChannel<T> {
    void start(SafeProc1<T> receiver, SafeProc1<IOException> onError);

    void send(T packet);

    void stop();
}
