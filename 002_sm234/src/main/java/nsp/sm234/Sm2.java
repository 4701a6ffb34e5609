/*
 * JNA bindings to native SM2 routines: each call runs the C function of the same name, passes
 * every Buffer as a pointer to its memory, and returns the native int unchanged.
 */
package nsp.sm234;

import com.sun.jna.Library;

import java.nio.Buffer;

public interface Sm2 extends Library {
    /**
     * The native side cannot see buffer sizes, so len carries the plaintext byte count.
     */
    int sm2_enc(Buffer plain, int len, Buffer k, Buffer pubX, Buffer pubY, Buffer C1, Buffer C2, Buffer C3);
    int sm2_dec(Buffer C1, Buffer C2, int len, Buffer C3, Buffer priv, Buffer plain);

    int sm2_sign(Buffer prikey, Buffer ID, Buffer msg, Buffer r, Buffer s);
    int sm2_check(Buffer pubkey, Buffer ID, Buffer msg, Buffer r, Buffer s);

    int sm2_mul(Buffer k, Buffer x1, Buffer y1, Buffer x2, Buffer y2);
    int sm2_base(Buffer k, Buffer x, Buffer y);
    int sm2_inverse(Buffer a, Buffer b);
}
