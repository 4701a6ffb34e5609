/*
 * Byte constants naming two choices: USE_PHONE is 0 and USE_EMAIL is 1.
 */
package nsp.im.packet.auth;

public class AuthPacketConsts {
    public static final byte USE_PHONE = 0;
    public static final byte USE_EMAIL = 1;
}
