/*
 * Adapts a channel of raw frames to typed packets. Received frames pass through the coder's decode
 * before they reach the receiver, and sent packets are encoded before they go down. A decode or
 * encode failure stops the inner channel and goes to onError; runtime exceptions from decode are
 * wrapped as IOException. onError is captured in start, so send depends on start having run.
 */
package nsp.proto.io;

import java.io.IOException;

import nsp.common.ArraySegment;
import nsp.common.func.SafeProc1;

/**
 * Turns a channel of raw frames into a channel of packets. A packet that cannot be coded is an I/O
 * failure.
 */
public class CoderBasedPacketChannel<T> implements PacketChannel<T> {
    private final PacketChannel<ArraySegment> channel;
    private final PacketCoder<T> coder;
    /**
     * Set in start and read in send, which may run on another thread; volatile makes the handler
     * visible there.
     */
    private volatile SafeProc1<IOException> onError;

    public CoderBasedPacketChannel(PacketChannel<ArraySegment> channel, PacketCoder<T> coder) {
        this.channel = channel;
        this.coder = coder;
    }

    @Override
    public void start(SafeProc1<T> receiver, SafeProc1<IOException> onError) {
        this.onError = onError;
        channel.start(data -> {
            T packet;
            try {
                packet = coder.decode(data);
            } catch (IOException | RuntimeException e) {
                // Stopping before reporting keeps the inner channel from passing on further frames
                // after a bad one.
                channel.stop();
                onError.invoke(e instanceof IOException ? (IOException) e : new IOException(e));
                return;
            }
            receiver.invoke(packet);
        }, onError);
    }

    @Override
    public void send(T packet) {
        ArraySegment data;
        try {
            data = coder.encode(packet);
        } catch (IOException e) {
            // Encoding failures take the same stop-then-report path, but only IOException is
            // caught here.
            channel.stop();
            onError.invoke(e);
            return;
        }
        channel.send(data);
    }

    @Override
    public void stop() {
        channel.stop();
    }
}
