/*
 * Contract for a hash that writes its digest into a caller-given buffer.
 */
package nsp.proto.access.cipher;

import nsp.common.ArraySegment;

public interface Hasher {
    int getReserveSize();

    void doHash(ArraySegment data, ArraySegment buffer);
}
