/*
 * Decrypts SM2 ciphertext laid out as a 64-byte block, then a 32-byte block, then the encrypted
 * body. The plaintext is written into the caller's buffer through the native SmWrapper call, and
 * both methods reject encryption.
 */
package nsp.im.client.sm;

import java.nio.ByteBuffer;

import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Cipher;
import nsp.sm234.SmWrapper;

public class SM2DecCipher implements Cipher {
    private byte[] key;

    public SM2DecCipher(byte[] key) {
        if (key.length != 32)
            throw new RuntimeException("Privkey length error");
        this.key = key;
    }

    @Override
    public int getReserveSize(OpMode opMode, int dataSize) {
        if (opMode == OpMode.ENC)
            throw new RuntimeException("Encryption not implemented");
        // Output is the input minus the 96-byte header, so a 196-byte ciphertext yields 100 bytes
        // of plaintext.
        return dataSize - 96;
    }

    @Override
    public synchronized int doCipher(OpMode opMode, ArraySegment data, ArraySegment buffer) {
        if (opMode == OpMode.ENC)
            throw new RuntimeException("Encryption not implemented");
        if (buffer.getLength() < getReserveSize(opMode, data.getLength()))
            throw new RuntimeException("Output length not enough");
        // The two header blocks are copied out into their own arrays, while the body is passed as
        // a view starting at offset 96.
        SmWrapper.Sm2Inst.sm2_dec(ByteBuffer.wrap(data.slice(0, 64).getCopy()),
                data.slice(96).asByteBuffer(),
                data.getLength() - 96,
                ByteBuffer.wrap(data.slice(64, 32).getCopy()),
                ByteBuffer.wrap(key),
                buffer.asByteBuffer());
        return data.getLength() - 96;
    }
}
