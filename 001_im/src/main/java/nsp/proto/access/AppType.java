/*
 * Maps app types to the one-byte code carried in access packets; fromCode gives null for a code no
 * type has.
 */
package nsp.proto.access;

public enum AppType {
    INSTANT_MESSAGING((byte) 1);

    private final byte code;

    AppType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static AppType fromCode(byte code) {
        for (AppType type : values())
            if (type.code == code)
                return type;
        return null;
    }
}
