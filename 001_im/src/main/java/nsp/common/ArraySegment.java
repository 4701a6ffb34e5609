/*
 * Describes a bounds-checked window into a byte array. Slices and ByteBuffer views refer to the
 * same array, so writing through one is visible through every other; getCopy is the only way to
 * get independent bytes.
 */
package nsp.common;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A window (array, offset, length) on a byte[]. Slices share the array.
 */
public class ArraySegment {
    private final byte[] array;
    private final int offset;
    private final int length;

    public ArraySegment(byte[] array) {
        this(array, 0, array.length);
    }

    public ArraySegment(byte[] array, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > array.length)
            throw new IndexOutOfBoundsException("Segment out of array bounds");
        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getArray() {
        return array;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public ArraySegment slice(int offset) {
        return slice(offset, length - offset);
    }

    public ArraySegment slice(int offset, int length) {
        // Bounds are checked against this segment, not the whole array, and then the offset is
        // rebased: slice(2, 3) of a segment at offset 5 covers array bytes 7 to 9. The
        // one-argument slice takes everything from offset to the end.
        if (offset < 0 || length < 0 || offset + length > this.length)
            throw new IndexOutOfBoundsException("Slice out of segment bounds");
        return new ArraySegment(array, this.offset + offset, length);
    }

    public byte[] getCopy() {
        return Arrays.copyOfRange(array, offset, offset + length);
    }

    /**
     * A view that reads and writes the same bytes.
     */
    public ByteBuffer asByteBuffer() {
        // slice() makes the buffer's position 0 and its capacity equal to length, so absolute
        // indexes count from the segment start.
        return ByteBuffer.wrap(array, offset, length).slice();
    }
}
