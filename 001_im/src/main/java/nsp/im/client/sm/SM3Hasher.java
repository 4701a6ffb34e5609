/*
 * Writes the 32-byte SM3 digest of a data segment into the front of a caller-supplied buffer
 * through the native SmWrapper call.
 */
package nsp.im.client.sm;

import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Hasher;
import nsp.sm234.SmWrapper;

public class SM3Hasher implements Hasher {
    public SM3Hasher() {
    }

    @Override
    public int getReserveSize() {
        return 32;
    }

    @Override
    public synchronized void doHash(ArraySegment data, ArraySegment buffer) {
        // A buffer shorter than 32 bytes is rejected before any hashing happens.
        if (buffer.getLength() < getReserveSize())
            throw new RuntimeException("Output length not enough");

        SmWrapper.Sm3Inst.sm3_hash(
                data.asByteBuffer(),
                data.getLength(),
                buffer.asByteBuffer()
        );
    }
}
