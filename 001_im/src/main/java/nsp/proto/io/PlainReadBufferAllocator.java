package nsp.proto.io;

import java.io.IOException;

import nsp.common.ArraySegment;

/**
 * A new array for each frame, up to the largest frame allowed.
 */
public class PlainReadBufferAllocator implements ReadBufferAllocator {
    private final int maxSize;

    public PlainReadBufferAllocator(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public ArraySegment allocate(int size) throws IOException {
        if (size > maxSize)
            throw new IOException("Frame of " + size + " bytes exceeds " + maxSize);
        return new ArraySegment(new byte[size]);
    }
}
