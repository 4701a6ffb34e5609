/*
 * Drives a blocking PacketIO. Each start creates a Run that holds that start's error handler, and
 * spawns a daemon reader thread that feeds io.read results to the receiver while that Run is still
 * current. stop clears current, so the reader leaves its loop after its next read returns. Read
 * and write failures from a stale run are dropped. Run.fail reports at most one error per run.
 */
package nsp.proto.io;

import java.io.IOException;

import nsp.common.func.SafeProc1;

/**
 * Reads packets on a thread of its own for each start. Failures after stop are not reported.
 */
public class IOBasedPacketChannel<T> implements PacketChannel<T> {
    private final PacketIO<T> io;
    private volatile Run current;

    public IOBasedPacketChannel(PacketIO<T> io) {
        this.io = io;
    }

    @Override
    public void start(SafeProc1<T> receiver, SafeProc1<IOException> onError) {
        Run run = new Run(onError);
        current = run;
        Thread reader = new Thread(() -> {
            try {
                // Checked before each read, so a packet returned by a read that was already
                // blocked when stop came is still delivered.
                while (current == run)
                    receiver.invoke(io.read());
            } catch (IOException e) {
                run.fail(e);
            }
        }, "packet-reader");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void send(T packet) {
        // Captured before writing so that a failure is charged to the run current when the send
        // began; before any start there is no run and the error is dropped.
        Run run = current;
        try {
            io.write(packet);
        } catch (IOException e) {
            if (run != null)
                run.fail(e);
        }
    }

    @Override
    public void stop() {
        current = null;
    }

    private class Run {
        private final SafeProc1<IOException> onError;
        private boolean failed;

        Run(SafeProc1<IOException> onError) {
            this.onError = onError;
        }

        void fail(IOException e) {
            synchronized (this) {
                // A second failure of the same run, or any failure after stop or a newer start, is
                // ignored.
                if (failed || current != this)
                    return;
                failed = true;
            }
            // Called outside the lock, so a handler that calls back into the channel cannot
            // deadlock on this Run.
            onError.invoke(e);
        }
    }
}
