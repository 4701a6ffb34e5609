package nsp.proto.io;

import nsp.common.ArraySegment;

/**
 * Tells where a frame ends from its fixed-size header.
 */
public interface PacketSplitter {
    int getHeaderLength();

    /**
     * The whole frame's length, header included.
     */
    int getPacketLength(ArraySegment header);
}
