/*
 * Loads the native library for each interface into static fields when the class initializes; if
 * the library is missing, class initialization fails.
 */
package nsp.sm234;

import com.sun.jna.Native;

public class SmWrapper {
    public static Sm2 Sm2Inst = Native.loadLibrary("lfh234", Sm2.class);
    public static Sm3 Sm3Inst = Native.loadLibrary("lfh234", Sm3.class);
    public static Sm4 Sm4Inst = Native.loadLibrary("lfh234", Sm4.class);
}
