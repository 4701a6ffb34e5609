package nsp.proto.access.cipher;

import nsp.common.ArraySegment;

public interface Cipher {
    enum OpMode { ENC, DEC }

    /**
     * The output buffer size that doCipher needs for dataSize input bytes.
     */
    int getReserveSize(OpMode opMode, int dataSize);

    /**
     * Returns the number of output bytes written to buffer.
     */
    int doCipher(OpMode opMode, ArraySegment data, ArraySegment buffer);
}
