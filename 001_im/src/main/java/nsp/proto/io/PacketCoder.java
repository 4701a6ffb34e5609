/*
 * Converts between typed packets and raw frames; failures surface as IOException.
 */
package nsp.proto.io;

import java.io.IOException;

import nsp.common.ArraySegment;

public interface PacketCoder<T> {
    ArraySegment encode(T packet) throws IOException;

    T decode(ArraySegment data) throws IOException;
}
