/*
 * Encrypts or decrypts with a 16-byte key through the native SM4 ECB call and returns whatever
 * length that call reports.
 */
package nsp.im.client.sm;

import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Cipher;
import nsp.sm234.SmWrapper;

public class SM4Cipher implements Cipher {
    private final byte[] key;

    public SM4Cipher(byte[] key) {
        if (key.length != 16)
            throw new RuntimeException("Key length error");
        this.key = key;
    }

    @Override
    public int getReserveSize(OpMode opMode, int dataSize) {
        // Reserves the next multiple of 16 strictly above the size, in both modes: 20 gives 32,
        // and 32 gives 48.
        return (dataSize / 16 + 1) * 16;
    }

    @Override
    public synchronized int doCipher(OpMode opMode, ArraySegment data, ArraySegment buffer) {
        if (key == null)
            throw new RuntimeException("Key not initialized");
        if (buffer.getLength() < getReserveSize(opMode, data.getLength()))
            throw new RuntimeException("Output length not enough");
        // Any mode other than ENC is passed as 0, which selects decryption.
        return SmWrapper.Sm4Inst.sm4_crypt_ecb_ex(key, opMode == OpMode.ENC ? 1 : 0, data.getLength(), data.asByteBuffer(), buffer.asByteBuffer());
    }
}
