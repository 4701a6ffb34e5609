/*
 * Holds one short reason code and has only the default constructor.
 */
package nsp.im.packet.auth;

import nsp.im.proto.format.SerializeTag;

public class KickedOffPacket {
    @SerializeTag(order = 1)
    public short reason;
}
