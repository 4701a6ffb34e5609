/*
 * Owns at most one socket at a time. connect opens a new socket with Nagle's algorithm off on the
 * executor and returns a ConnectResult at once; the socket is published only after it has
 * connected. The stream getters read the current socket and throw IOException when none is
 * published, so I/O fails before connect finishes and after close. close clears the field before
 * closing, which lets the same object connect again. ConnectResult wraps an Outcome completed with
 * null on success or with the IOException, and callers attach handlers with chained onSuccess and
 * onFailure calls.
 */
package nsp.proto.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;

import nsp.common.Outcome;
import nsp.common.func.SafeProc1;

/**
 * A TCP connection that connects on its executor. After close it may be connected again.
 */
public class TCPConnection {
    /**
     * Runs the blocking connect so the caller's thread is not held.
     */
    private final ExecutorService executor;
    /**
     * Volatile because it is written on the executor thread and read by whichever thread does I/O
     * or close.
     */
    private volatile Socket socket;

    public TCPConnection(ExecutorService executor) {
        this.executor = executor;
    }

    public ConnectResult connect(SocketAddress addr) {
        ConnectResult result = new ConnectResult();
        executor.execute(() -> {
            Socket s = new Socket();
            try {
                s.setTcpNoDelay(true);
                // With no timeout, this blocks the executor task until the connection is made or
                // fails.
                s.connect(addr);
            } catch (IOException e) {
                // A failed socket is closed and never published, so the field keeps whatever it
                // held before.
                closeQuietly(s);
                result.complete(e);
                return;
            }
            // Published only after connect returns, so getSocket never hands out an unconnected
            // socket.
            socket = s;
            result.complete(null);
        });
        return result;
    }

    public void close() {
        Socket s = socket;
        // Cleared before closing so later getters throw Not connected instead of using a closed
        // socket.
        socket = null;
        if (s != null)
            closeQuietly(s);
    }

    public InputStream getInputStream() throws IOException {
        return getSocket().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return getSocket().getOutputStream();
    }

    private Socket getSocket() throws IOException {
        Socket s = socket;
        if (s == null)
            throw new IOException("Not connected");
        return s;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The outcome of one connect: null on success, else the failure. Each callback runs once, also
     * when chained after the outcome.
     */
    public static class ConnectResult {
        private final Outcome<IOException> outcome = new Outcome<>();

        void complete(IOException e) {
            outcome.complete(e);
        }

        public ConnectResult onSuccess(SafeProc1<Void> proc) {
            outcome.whenDone(error -> {
                if (error == null)
                    proc.invoke(null);
            });
            return this;
        }

        /**
         * Fires only when the failure is an instance of type; a success never matches, because
         * isInstance is false for null. onFailure(ConnectException.class, ...) therefore ignores
         * other IOExceptions.
         */
        public <E extends IOException> ConnectResult onFailure(Class<E> type, SafeProc1<E> proc) {
            outcome.whenDone(error -> {
                if (type.isInstance(error))
                    proc.invoke(type.cast(error));
            });
            return this;
        }
    }
}
