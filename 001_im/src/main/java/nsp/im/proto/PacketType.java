package nsp.im.proto;

/**
 * A kind of IM packet. Several types may share one body class; the registry gives each its code.
 */
public abstract class PacketType {
    private final Class<?> bodyClass;
    private final Class<?> responseClass;

    protected PacketType(Class<?> bodyClass, Class<?> responseClass) {
        this.bodyClass = bodyClass;
        this.responseClass = responseClass;
    }

    public Class<?> getBodyClass(boolean response) {
        return response ? responseClass : bodyClass;
    }
}
