/*
 * Bindings for the native SM4 block cipher: a context is keyed by sm4_setkey_enc or
 * sm4_setkey_dec, then passed to the ECB, CBC or OFB calls with mode and length.
 */
package nsp.sm234;

import com.sun.jna.Library;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public interface Sm4 extends Library {
    void sm4_setkey_enc(sm4_context ctx, ByteBuffer key);
    void sm4_setkey_dec(sm4_context ctx, ByteBuffer key);
    void sm4_crypt_ecb(sm4_context ctx, int mode, int length, ByteBuffer input, ByteBuffer output);
    /**
     * Takes the key as a Java array, which JNA copies to native memory for the call, instead of a
     * prepared context.
     */
    int sm4_crypt_ecb_ex(byte[] key, int mode, int length, ByteBuffer input, ByteBuffer output);
    void sm4_crypt_cbc(sm4_context ctx, int mode, int length, ByteBuffer iv, ByteBuffer input, ByteBuffer output);
    void sm4_crypt_ofb(sm4_context ctx, int mode, int length, ByteBuffer iv, ByteBuffer input, ByteBuffer output);

    class sm4_context extends Structure {
        public int mode;
        /**
         * NativeLong follows the platform C long, 4 or 8 bytes, so the struct size depends on the
         * platform.
         */
        public NativeLong[] sk = new NativeLong[32];

        protected List getFieldOrder() {
            return Arrays.asList("mode", "sk");
        }
    }
}
