/*
 * Reads length-prefixed frames from a real loopback socket through StreamRawPacketIO over a
 * TCPConnection. Each frame has a 44-byte header whose 4-byte body length sits at offset 4, as
 * frame() builds it. The test side writes raw bytes through the accepted peer socket. read() must
 * return exactly one whole frame each time, however the bytes arrive.
 */
package nsp.proto.io;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.*;
import org.junit.jupiter.api.*;

class StreamRawPacketIOTest {
    ExecutorService ex = Executors.newCachedThreadPool();
    TCPConnection conn = new TCPConnection(ex);
    /**
     * The splitter takes the body length from bytes 4 to 7 and adds the 44-byte header; with the
     * 100 given to the allocator, a 100-byte frame is read and a 101-byte one fails.
     */
    StreamRawPacketIO io = new StreamRawPacketIO(conn, new LengthFieldSplitter(4, 4, 44), new PlainReadBufferAllocator(100));
    ServerSocket server;
    Socket peer;

    @BeforeEach
    void connect() throws Exception {
        // A backlog of 1 on a loopback port chosen by the system is enough for the single client
        // each test connects.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        CountDownLatch ok = new CountDownLatch(1);
        conn.connect(server.getLocalSocketAddress()).onSuccess(v -> ok.countDown());
        peer = server.accept();
        assertTrue(ok.await(5, SECONDS));
    }

    @AfterEach
    void close() throws IOException {
        conn.close();
        peer.close();
        server.close();
        ex.shutdownNow();
    }

    static byte[] frame(int bodyLength, int fill) {
        byte[] f = new byte[44 + bodyLength];
        Arrays.fill(f, (byte) fill);
        // ByteBuffer writes big-endian, overwriting the fill bytes at offsets 4 to 7 with the body
        // length.
        ByteBuffer.wrap(f).putInt(4, bodyLength);
        return f;
    }

    @Test
    void framesInOneWriteAreSplitAndOversizedFails() throws IOException {
        // Frames of 47, 100 and 101 bytes are written back to back in one write: 44 + 3 + 100 +
        // 101 = 248 bytes.
        byte[] a = frame(3, 1), b = frame(56, 2), all = Arrays.copyOf(a, 44 + 3 + 100 + 101);
        System.arraycopy(b, 0, all, a.length, b.length);
        System.arraycopy(frame(57, 3), 0, all, a.length + b.length, 101);
        peer.getOutputStream().write(all);
        assertArrayEquals(a, io.read().getCopy());
        assertArrayEquals(b, io.read().getCopy());
        // The third frame is 44 + 57 = 101 bytes, one more than a 100-byte frame, so reading it
        // fails.
        assertThrows(IOException.class, io::read);
    }

    @Test
    void frameWrittenInPiecesIsReadWhole() throws Exception {
        byte[] f = frame(50, 7);
        Future<byte[]> read = ex.submit(() -> io.read().getCopy());
        // Each pair is (offset, length): 0 to 6, 6 to 50 and 50 to 94. The first piece ends inside
        // the length field at offsets 4 to 7, so the reader must wait for that field itself to be
        // complete.
        for (int[] piece : new int[][] {{0, 6}, {6, 44}, {50, 44}}) {
            // The pauses make it likely that the pieces arrive as separate reads.
            Thread.sleep(50);
            peer.getOutputStream().write(f, piece[0], piece[1]);
        }
        assertArrayEquals(f, read.get(5, SECONDS));
    }

    @Test
    void connectToClosedPortFailsAlsoForLateCallback() throws Exception {
        SocketAddress addr = server.getLocalSocketAddress();
        server.close();
        CountDownLatch failed = new CountDownLatch(1), late = new CountDownLatch(1);
        TCPConnection.ConnectResult result = new TCPConnection(ex).connect(addr)
                .onFailure(IOException.class, e -> failed.countDown());
        assertTrue(failed.await(5, SECONDS));
        // A failure handler added after the connect has already failed must still be called.
        result.onFailure(IOException.class, e -> late.countDown());
        assertTrue(late.await(5, SECONDS));
    }
}
