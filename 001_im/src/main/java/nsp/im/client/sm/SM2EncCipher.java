/*
 * Encrypts data with a 64-byte SM2 public key through the native SmWrapper call and writes 64
 * bytes, then 32 bytes, then the encrypted body. That is the same layout SM2DecCipher reads back,
 * and decryption is rejected.
 */
package nsp.im.client.sm;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Cipher;
import nsp.sm234.SmWrapper;

public class SM2EncCipher implements Cipher {
    private final byte[] key;

    public SM2EncCipher(byte[] key) {
        if (key.length != 64)
            throw new RuntimeException("Pubkey length error");
        this.key = key;
    }

    @Override
    public int getReserveSize(OpMode opMode, int dataSize) {
        if (opMode == OpMode.DEC)
            throw new RuntimeException("Decryption not implemented");
        return dataSize + 96;
    }

    @Override
    public synchronized int doCipher(OpMode opMode, ArraySegment data, ArraySegment buffer) {
        if (opMode == OpMode.DEC)
            throw new RuntimeException("Decryption not implemented");
        if (buffer.getLength() < getReserveSize(opMode, data.getLength()))
            throw new RuntimeException("Output length not enough");
        // Each call makes a fresh 32-byte random value from a new SecureRandom.
        byte[] rand = new byte[32];
        new SecureRandom().nextBytes(rand);
        byte[] c1 = new byte[64];
        byte[] c3 = new byte[32];
        // The 64-byte key is split into its first and second 32-byte halves on every call.
        SmWrapper.Sm2Inst.sm2_enc(
                data.asByteBuffer(),
                data.getLength(),
                ByteBuffer.wrap(rand),
                ByteBuffer.wrap(Arrays.copyOf(key, 32)),
                ByteBuffer.wrap(Arrays.copyOfRange(key, 32, 64)),
                ByteBuffer.wrap(c1),
                buffer.slice(96).asByteBuffer(),
                ByteBuffer.wrap(c3)
        );
        // The body is already in place from offset 96, so the two header blocks produced in
        // temporary arrays are copied in front of it; 100 input bytes become 196.
        buffer.slice(0, 64).asByteBuffer().put(c1);
        buffer.slice(64, 32).asByteBuffer().put(c3);
        return data.getLength() + 96;
    }
}
