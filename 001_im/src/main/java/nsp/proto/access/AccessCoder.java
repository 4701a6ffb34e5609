/*
 * Wraps and unwraps the access-layer frame around an already encoded payload. Encode picks the
 * cipher, encrypts into a buffer sized by the cipher's reserve, then fills in the header and the
 * hash. Decode reverses this and rejects a frame whose recomputed hash differs. The hash always
 * covers the plain payload, so it is checked after decryption. symCipher is volatile and may be
 * set at any time; until it is set, symmetric frames cannot be decoded.
 */
package nsp.proto.access;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import nsp.common.ArraySegment;
import nsp.proto.access.cipher.Cipher;
import nsp.proto.access.cipher.Cipher.OpMode;
import nsp.proto.access.cipher.Hasher;
import nsp.proto.io.PacketCoder;

/**
 * Frame: a 44-byte header (0 version, 1 app type, 2 cipher, 3 reserved, 4-7 body length, 8-11
 * reserved, 12-43 hash of the plain payload), then the body. Unsafe packets go out under the
 * asymmetric cipher; others under the symmetric cipher once one is set, plain before that.
 */
public class AccessCoder implements PacketCoder<AccessPacket> {
    public static final int HEADER_LENGTH = 44;
    private static final byte PLAIN = 0, SYMMETRIC = 1, ASYMMETRIC = 2;
    private static final int HASH_OFFSET = 12;

    private final Cipher asymCipher;
    private final Hasher hasher;
    private volatile Cipher symCipher;

    public AccessCoder(Cipher asymCipher, Hasher hasher) {
        this.asymCipher = asymCipher;
        this.hasher = hasher;
    }

    public void setSymCipher(Cipher symCipher) {
        this.symCipher = symCipher;
    }

    @Override
    public ArraySegment encode(AccessPacket packet) throws IOException {
        // Read once, so one packet uses a single cipher even if setSymCipher runs at the same
        // time.
        Cipher sym = symCipher;
        byte mode = packet.isUnsafe() ? ASYMMETRIC : sym != null ? SYMMETRIC : PLAIN;
        Cipher cipher = mode == ASYMMETRIC ? asymCipher : sym;
        ArraySegment payload = packet.getPayload();
        // The reserve bounds the cipher's output from above; the frame is cut to the actual length
        // at the end.
        int reserve = cipher == null ? payload.getLength() : cipher.getReserveSize(OpMode.ENC, payload.getLength());
        ArraySegment frame = new ArraySegment(new byte[HEADER_LENGTH + reserve]);
        ArraySegment body = frame.slice(HEADER_LENGTH);
        int length = cipher == null ? copy(payload, body) : cipher.doCipher(OpMode.ENC, payload, body);
        if (length < 0)
            throw new IOException("Encryption failed");
        ByteBuffer header = frame.slice(0, HEADER_LENGTH).asByteBuffer();
        // Absolute puts leave byte 3 and bytes 8-11 zero. The length field holds the body length
        // after the cipher, not the payload's.
        header.put(0, packet.getVersion()).put(1, packet.getAppType().getCode()).put(2, mode).putInt(4, length);
        // The hash is taken over the plain payload, not the encrypted body.
        hasher.doHash(payload, frame.slice(HASH_OFFSET, hasher.getReserveSize()));
        return frame.slice(0, HEADER_LENGTH + length);
    }

    @Override
    public AccessPacket decode(ArraySegment data) throws IOException {
        // The body is everything after the header; the length in bytes 4-7 plays no part in
        // decoding.
        ByteBuffer header = data.slice(0, HEADER_LENGTH).asByteBuffer();
        AppType appType = AppType.fromCode(header.get(1));
        byte mode = header.get(2);
        Cipher cipher = mode == ASYMMETRIC ? asymCipher : mode == SYMMETRIC ? symCipher : null;
        // A symmetric frame arriving before setSymCipher, or one with an unknown app type, fails
        // here.
        if (appType == null || (mode != PLAIN && cipher == null))
            throw new IOException("Unknown app type or cipher");
        ArraySegment body = data.slice(HEADER_LENGTH);
        ArraySegment payload;
        if (cipher == null) {
            payload = body;
        } else {
            // Math.max turns a negative reserve size into an empty buffer.
            payload = new ArraySegment(new byte[Math.max(cipher.getReserveSize(OpMode.DEC, body.getLength()), 0)]);
            int length = cipher.doCipher(OpMode.DEC, body, payload);
            if (length < 0)
                throw new IOException("Decryption failed");
            payload = payload.slice(0, length);
        }
        ArraySegment hash = new ArraySegment(new byte[hasher.getReserveSize()]);
        hasher.doHash(payload, hash);
        // Compares copies of the computed and received hashes; any difference rejects the frame.
        if (!Arrays.equals(hash.getCopy(), data.slice(HASH_OFFSET, hash.getLength()).getCopy()))
            throw new IOException("Payload hash mismatch");
        // The unsafe flag is restored from the mode byte, so a frame sent under the asymmetric
        // cipher decodes as unsafe.
        return new AccessPacket(header.get(0), appType, mode == ASYMMETRIC, payload);
    }

    private static int copy(ArraySegment from, ArraySegment to) {
        // In plain mode the payload is copied unchanged into a body sized to exactly its length.
        System.arraycopy(from.getArray(), from.getOffset(), to.getArray(), to.getOffset(), from.getLength());
        return from.getLength();
    }
}
