/*
 * Holds, in final fields, the version byte, app type, cipher flag and payload. AccessProcessor
 * builds one for each send and strips incoming ones down to their payload; PacketCoder
 * implementations turn these packets into raw frames and back.
 */
package nsp.proto.access;

import nsp.common.ArraySegment;

/**
 * One access-layer packet: the plain payload, and whether it travels under the asymmetric cipher.
 */
public class AccessPacket {
    private final byte version;
    private final AppType appType;
    /**
     * When true, the packet is sent under the asymmetric cipher.
     */
    private final boolean unsafe;
    private final ArraySegment payload;

    public AccessPacket(byte version, AppType appType, boolean unsafe, ArraySegment payload) {
        this.version = version;
        this.appType = appType;
        this.unsafe = unsafe;
        this.payload = payload;
    }

    public byte getVersion() {
        return version;
    }

    public AppType getAppType() {
        return appType;
    }

    public boolean isUnsafe() {
        return unsafe;
    }

    public ArraySegment getPayload() {
        return payload;
    }
}
