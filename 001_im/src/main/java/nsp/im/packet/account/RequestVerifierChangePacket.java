/*
 * Holds a single byte, useByte, as its only tagged field, order 1.
 */
package nsp.im.packet.account;

import nsp.im.proto.format.SerializeTag;

public class RequestVerifierChangePacket {
    @SerializeTag(order = 1)
    public byte useByte;

    public RequestVerifierChangePacket(byte useByte) {
        this.useByte = useByte;
    }
}
