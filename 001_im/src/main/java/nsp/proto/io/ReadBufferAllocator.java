/*
 * Supplies the buffer for one incoming frame; may reject a size with IOException.
 */
package nsp.proto.io;

import java.io.IOException;

import nsp.common.ArraySegment;

public interface ReadBufferAllocator {
    ArraySegment allocate(int size) throws IOException;
}
