/*
 * Checks when AccessCoder hides the payload. A client with the SM2 public key and a server with
 * the matching private key exchange frames. send() looks for the payload text in the raw frame to
 * tell whether it was encrypted, and checks that the payload and unsafe flag survive decoding.
 * Once both sides have the same SM4 key, every frame is encrypted in both directions and a single
 * flipped bit makes decode throw.
 */
package nsp.proto.access;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import nsp.common.ArraySegment;
import nsp.im.client.sm.*;
import org.junit.jupiter.api.Test;

class AccessCoderTest {
    static final byte[] PAYLOAD = "payload that must stay secret".getBytes(ISO_8859_1);
    static final byte[] KEY = "0123456789abcdef".getBytes(ISO_8859_1);
    AccessCoder client = new AccessCoder(new SM2EncCipher(SmCryptoTest.PUB), new SM3Hasher());
    AccessCoder server = new AccessCoder(new SM2DecCipher(SmCryptoTest.PRIV), new SM3Hasher());

    /** Encodes on one side, checks if the payload shows in the frame, decodes on the other. */
    static byte[] send(AccessCoder from, AccessCoder to, boolean unsafe, boolean visible) throws IOException {
        ArraySegment frame = from.encode(new AccessPacket((byte) 1, AppType.INSTANT_MESSAGING, unsafe,
                new ArraySegment(PAYLOAD)));
        // ISO-8859-1 maps each byte to one char, so a substring search on the frame finds the
        // payload bytes exactly when they appear unencrypted.
        assertEquals(visible, new String(frame.getCopy(), ISO_8859_1).contains(new String(PAYLOAD, ISO_8859_1)));
        AccessPacket got = to.decode(frame);
        assertArrayEquals(PAYLOAD, got.getPayload().getCopy());
        assertEquals(unsafe, got.isUnsafe());
        return frame.getCopy();
    }

    @Test
    void plainBeforeSymmetricKeyAndUnsafeUnderSm2() throws IOException {
        send(client, server, false, true);
        // Before a symmetric key is set, an ordinary packet goes out in plain text and only an
        // unsafe one is encrypted with SM2.
        send(client, server, true, false);
    }

    @Test
    void withSm4BothWaysEncryptedAndTamperingRejected() throws IOException {
        client.setSymCipher(new SM4Cipher(KEY));
        server.setSymCipher(new SM4Cipher(KEY));
        // The server sends to the client here, so the SM4 path is checked in the opposite
        // direction from the SM2 case.
        send(server, client, false, false);
        send(client, server, true, false);
        byte[] frame = send(client, server, false, false);
        // Flipping one bit at offset 44 or at offset 12 of a valid frame must make decode throw an
        // IOException.
        for (int at : new int[] {44, 12}) {
            byte[] bad = frame.clone();
            bad[at] ^= 1;
            assertThrows(IOException.class, () -> server.decode(new ArraySegment(bad)));
        }
    }
}
