/*
 * Checks the connection lifecycle and the network status events it reports: connecting to the test
 * server, failing to connect to a port with nothing listening, disconnecting and connecting again,
 * and reconnecting on its own after the server goes away and returns on the same port. heard
 * collects status events from a listener, and next waits up to ten seconds for the next one,
 * giving null on timeout. fail builds a no-argument callback that fails the future; it goes in the
 * slot that must not fire.
 */
package nsp.im.client.api;

import static nsp.im.client.api.data.NetworkStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.NetworkStatus;
import nsp.im.stubserver.IMServer;

class ConnectionServiceTest extends ServerTestBase {
    final BlockingQueue<NetworkStatus> heard = new LinkedBlockingQueue<>();

    NetworkStatus next() throws Exception {
        return heard.poll(10, TimeUnit.SECONDS);
    }

    static IMCallback0 fail(CompletableFuture<?> f) {
        // Completing exceptionally makes await throw, so the wrong callback firing fails the test.
        return () -> f.completeExceptionally(new AssertionError("wrong callback"));
    }

    @Test
    void connectSucceedsOrFailsWithNoServer() throws Exception {
        ConnectionService conn = newClient().getConnectionService();
        conn.addNetworkListener(heard::add);
        CompletableFuture<Object> ok = new CompletableFuture<>();
        conn.connect(done(ok), fail(ok));
        await(ok);
        assertEquals(CONNECTED, next());

        int closedPort;
        // Binding to port 0 yields a free port; the socket is closed at once, leaving a port where
        // the connect is expected to be refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        CompletableFuture<Object> failed = new CompletableFuture<>();
        new IMApiRootCore(new InetSocketAddress("127.0.0.1", closedPort), IMServer.publicKey())
                .getConnectionService().connect(fail(failed), done(failed));
        await(failed);
    }

    @Test
    void disconnectThenConnectAgain() throws Exception {
        IMApiRootCore api = connectedClient();
        ConnectionService conn = api.getConnectionService();
        conn.addNetworkListener(heard::add);
        conn.disconnect();
        assertEquals(DISCONNECTED, next());
        CompletableFuture<Object> again = new CompletableFuture<>();
        conn.connect(done(again), fail(again));
        await(again);
        assertEquals(CONNECTED, next());
        String name = uniqueName("again");
        CompletableFuture<Object> code = new CompletableFuture<>();
        // A request after reconnecting shows the new link carries traffic, not just a status
        // event.
        api.getAuthService().getVerificationCode(name, true, "", name + "@example.org", done(code), error(code));
        await(code);
    }

    @Test
    void droppedLinkReconnectsWhenServerIsBack() throws Exception {
        ConnectionService conn = connectedClient().getConnectionService();
        IMCallback1<NetworkStatus> listener = heard::add;
        conn.addNetworkListener(listener);
        int port = server.getPort();
        // Closing the server drops the link, which must be reported as RECONNECTING.
        server.close();
        assertEquals(RECONNECTING, next());
        // Reopening on the same port lets the client's retries reach the new server.
        server = new IMServer(port);
        assertEquals(CONNECTED, next());
        conn.removeNetworkListener(listener);
        conn.disconnect();
        // With the listener removed, disconnecting must produce no event within 300 ms.
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
    }
}
