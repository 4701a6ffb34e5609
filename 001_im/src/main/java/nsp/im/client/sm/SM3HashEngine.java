/*
 * Hashes a string with SM3 through the native SmWrapper call, first encoding it with the charset
 * given at construction. The same text can therefore give different 32-byte digests under
 * different charsets, and each call returns a new array.
 */
package nsp.im.client.sm;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import nsp.im.client.api.core.HashEngine;
import nsp.sm234.SmWrapper;

public class SM3HashEngine implements HashEngine {
    private final Charset charset;

    public SM3HashEngine(Charset charset) {
        this.charset = charset;
    }

    @Override
    public byte[] getHash(String data) {
        byte[] res = new byte[32];
        byte[] bytes = data.getBytes(charset);
        SmWrapper.Sm3Inst.sm3_hash(
                ByteBuffer.wrap(bytes),
                bytes.length,
                ByteBuffer.wrap(res)
        );
        return res;
    }
}
