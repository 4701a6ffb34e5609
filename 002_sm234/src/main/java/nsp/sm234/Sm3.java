/*
 * Bindings for native SM3 hashing: one-shot sm3_hash calls, or init, repeated update, then finish
 * on a single sm3_context that carries the running state between calls.
 */
package nsp.sm234;

import com.sun.jna.Library;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public interface Sm3 extends Library {
    void sm3_init(sm3_context ctx);
    void sm3_init_ex(sm3_context ctx, ByteBuffer k);

    void sm3_update(sm3_context ctx, ByteBuffer input, int ilen);

    void sm3_finish(sm3_context ctx, ByteBuffer output);

    void sm3_hash(ByteBuffer input, int ilen, ByteBuffer output);
    void sm3_hash_ex(ByteBuffer input, int ilen, ByteBuffer k, ByteBuffer output);

    /**
     * Mirrors the native context in memory: the field order and the array sizes (two ints, eight
     * ints, then 64 bytes) fix the layout, so changing either corrupts what native code reads.
     */
    class sm3_context extends Structure {
        public int[] total = new int[2];
        public int[] state = new int[8];
        public byte[] buffer = new byte[64];

        protected List getFieldOrder() {
            return Arrays.asList("total", "state", "buffer");
        }
    }
}
