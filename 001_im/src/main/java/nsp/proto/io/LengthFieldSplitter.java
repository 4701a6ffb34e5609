/*
 * Computes a frame's full length from a length field inside its fixed header. The field's bytes
 * are read most significant first, and the header length is added, because the field counts only
 * the body.
 */
package nsp.proto.io;

import nsp.common.ArraySegment;

/**
 * Frames with a big-endian length field inside the header giving the length of the body behind it.
 */
public class LengthFieldSplitter implements PacketSplitter {
    private final int fieldOffset;
    private final int fieldLength;
    private final int headerLength;

    public LengthFieldSplitter(int fieldOffset, int fieldLength, int headerLength) {
        this.fieldOffset = fieldOffset;
        this.fieldLength = fieldLength;
        this.headerLength = headerLength;
    }

    @Override
    public int getHeaderLength() {
        return headerLength;
    }

    @Override
    public int getPacketLength(ArraySegment header) {
        byte[] array = header.getArray();
        long length = 0;
        for (int i = 0; i < fieldLength; i++)
            length = (length << 8) | (array[header.getOffset() + fieldOffset + i] & 0xff);
        // Capped so a huge field cannot wrap into a negative int. Example: fieldOffset 2,
        // fieldLength 2, headerLength 8 and field bytes 0x01 0x00 give 256, so the frame is 264
        // bytes.
        return (int) Math.min(headerLength + length, Integer.MAX_VALUE);
    }
}
