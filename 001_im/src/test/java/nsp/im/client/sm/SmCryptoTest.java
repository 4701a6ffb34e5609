/*
 * Checks the SM3 hash, SM4 cipher and SM2 cipher classes against fixed inputs and against each
 * other. run() sizes the output buffer with getReserveSize and then trims it to the length
 * doCipher reports, so tests compare exact output lengths. PRIV and PUB are public so that other
 * test classes can build SM2 ciphers from the same key pair.
 */
package nsp.im.client.sm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static nsp.proto.access.cipher.Cipher.OpMode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Cipher;
import org.junit.jupiter.api.Test;

public class SmCryptoTest {
    static final HexFormat H = HexFormat.of();
    static final String ABC = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
    public static final byte[] PRIV = H.parseHex("5f6c9071d738760d3796b68cdb33598ebbbb97e92d6f88cdf9e94c2a9837db16");
    public static final byte[] PUB = H.parseHex("3806103318681fc9a80968e2977c50466a566de7c2cf07ab215fc3a9eee3171e"
            + "e883de921ebe35496d783ea4d73caf8d920c54913a1973bb15d4468dc8ef7216");

    static byte[] run(Cipher c, Cipher.OpMode m, byte[] in) {
        // getReserveSize may be larger than the real output, which is why the result is cut to the
        // length doCipher returns.
        byte[] out = new byte[c.getReserveSize(m, in.length)];
        return Arrays.copyOf(out, c.doCipher(m, new ArraySegment(in), new ArraySegment(out)));
    }

    @Test
    void sm3HashesAbcAlsoInsideLargerArrays() {
        assertEquals(ABC, H.formatHex(new SM3HashEngine(UTF_8).getHash("abc")));
        byte[] out = new byte[40];
        // The input segment covers only "abc" (offset 2, length 3) and the output segment starts
        // at offset 4, so the hasher must honor both segments' offsets.
        new SM3Hasher().doHash(new ArraySegment("xxabcyy".getBytes(UTF_8), 2, 3), new ArraySegment(out, 4, 32));
        assertEquals(ABC, H.formatHex(out, 4, 36));
    }

    @Test
    void sm4EncryptsStandardVectorAndPadsToWholeBlocks() {
        byte[] block = H.parseHex("0123456789abcdeffedcba9876543210");
        SM4Cipher sm4 = new SM4Cipher(block);
        byte[] enc = run(sm4, ENC, block);
        // A 16-byte input encrypts to 32 bytes, so padding adds a whole block even when the input
        // already fills one; only the first 16 bytes are compared.
        assertEquals(32, enc.length);
        assertEquals("681edf34d206965e86b3e94f536e4246", H.formatHex(enc, 0, 16));
        assertArrayEquals(block, run(sm4, DEC, enc));
        byte[] five = {1, 2, 3, 4, 5}, enc5 = run(sm4, ENC, five);
        // Five bytes pad up to one 16-byte block, and decryption strips the padding back to five.
        assertEquals(16, enc5.length);
        assertArrayEquals(five, run(sm4, DEC, enc5));
    }

    @Test
    void sm2DecryptsOnlyWithThePrivateKeyOfThePublicKey() {
        byte[] data = "hello sm2, a bit longer than one block of 32".getBytes(UTF_8);
        byte[] enc = run(new SM2EncCipher(PUB), ENC, data);
        // The ciphertext is exactly 96 bytes longer than the plaintext.
        assertEquals(data.length + 96, enc.length);
        assertArrayEquals(data, run(new SM2DecCipher(PRIV), DEC, enc));
        byte[] other = PRIV.clone();
        // Flipping the lowest bit of the last private key byte makes a different key, whose
        // decryption must not give back the plaintext.
        other[31] ^= 1;
        assertFalse(Arrays.equals(data, run(new SM2DecCipher(other), DEC, enc)));
    }
}
