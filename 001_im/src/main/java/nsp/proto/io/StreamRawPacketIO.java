/*
 * Reads one frame per call. It reads the fixed header in full and the splitter turns it into the
 * total frame length. The allocator supplies a buffer of that size, the header is copied in, and
 * the body is read in full behind it. Writes are synchronized, so concurrent senders never
 * interleave bytes within a frame; read takes no lock.
 */
package nsp.proto.io;

import java.io.DataInputStream;
import java.io.IOException;

import nsp.common.ArraySegment;

/**
 * Cuts the connection's byte stream into frames with the splitter.
 */
public class StreamRawPacketIO implements PacketIO<ArraySegment> {
    private final TCPConnection conn;
    private final PacketSplitter splitter;
    private final ReadBufferAllocator allocator;

    public StreamRawPacketIO(TCPConnection conn, PacketSplitter splitter, ReadBufferAllocator allocator) {
        this.conn = conn;
        this.splitter = splitter;
        this.allocator = allocator;
    }

    @Override
    public ArraySegment read() throws IOException {
        // DataInputStream adds no buffering of its own, so wrapping the stream anew on each call
        // loses no bytes between calls.
        DataInputStream in = new DataInputStream(conn.getInputStream());
        int headerLength = splitter.getHeaderLength();
        byte[] header = new byte[headerLength];
        in.readFully(header);
        // The allocator sees the full length first, so an oversized frame is refused before its
        // body is read.
        ArraySegment frame = allocator.allocate(splitter.getPacketLength(new ArraySegment(header)));
        System.arraycopy(header, 0, frame.getArray(), frame.getOffset(), headerLength);
        // Fills everything after the header; readFully throws EOFException if the stream ends
        // before the frame is complete.
        in.readFully(frame.getArray(), frame.getOffset() + headerLength, frame.getLength() - headerLength);
        return frame;
    }

    @Override
    public synchronized void write(ArraySegment packet) throws IOException {
        conn.getOutputStream().write(packet.getArray(), packet.getOffset(), packet.getLength());
    }
}
