/*
 * Drives RealClientPacketProcessor over a fake PacketChannel that records each sent AccessPacket
 * and captures the receive and error callbacks. deliver() plays the server by encoding an IMPacket
 * with the same coder and handing it to the captured receiver. For a response it reuses the id
 * decoded from the i-th recorded request, so responses can be matched out of order. The shared log
 * list records, in order, what the response, error, network and notice handlers saw.
 */
package nsp.im.proto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static nsp.im.packet.KnownPackets.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.*;
import nsp.common.func.SafeProc1;
import nsp.im.packet.auth.LogInPacket;
import nsp.im.packet.message.*;
import nsp.im.packet.user.UserIdPacket;
import nsp.im.proto.format.*;
import nsp.proto.access.*;
import nsp.proto.io.PacketChannel;
import org.junit.jupiter.api.Test;

class RealClientPacketProcessorTest {
    List<AccessPacket> sent = new ArrayList<>();
    List<Object> log = new ArrayList<>();
    SafeProc1<AccessPacket> receiver;
    SafeProc1<IOException> onError;
    PacketRegistry registry = new PacketRegistry();
    IMPlainCoder coder = new IMPlainCoder(registry, new PacketWalker(), UTF_8);
    int ids;
    /**
     * The id supplier counts up from 1, so each request in a test gets its own id.
     */
    RealClientPacketProcessor proc = new RealClientPacketProcessor(new AccessProcessor(new PacketChannel<>() {
        public void start(SafeProc1<AccessPacket> r, SafeProc1<IOException> e) { receiver = r; onError = e; }
        public void send(AccessPacket p) { sent.add(p); }
        public void stop() { }
    }, (byte) 1, AppType.INSTANT_MESSAGING), coder, () -> ++ids);

    {
        registerKnownTypes(registry);
    }

    ResponseFuture<UserIdPacket> logIn() {
        return proc.insertPacket(LOG_IN, new LogInPacket(new byte[16], "u", new byte[32]))
                .handleResponse(r -> log.add(r.userId))
                .handleBusinessError(log::add)
                .handleNetworkError(() -> log.add("net"));
    }

    /** A packet from the server: a response to the i-th sent request, or a notice if i < 0. */
    void deliver(PacketType type, int i, int status, Object body) throws IOException {
        // A notice (i < 0) gets id 0 and is not flagged as a response; a response copies the id of
        // the request it answers.
        int id = i < 0 ? 0 : coder.decode(sent.get(i).getPayload()).getId();
        receiver.invoke(new AccessPacket((byte) 1, AppType.INSTANT_MESSAGING, false,
                coder.encode(new IMPacket(type, id, i >= 0, (short) status, body))));
    }

    @Test
    void responsesAndBusinessErrorsReachTheirRequest() throws IOException {
        proc.start(log::add);
        ResponseFuture<UserIdPacket> first = logIn();
        logIn();
        // The log-in request goes out with the unsafe flag set.
        assertTrue(sent.get(0).isUnsafe());
        // The second request is answered first, with business status 5, so the check below shows
        // that matching is done by id and not by order.
        deliver(LOG_IN, 1, 5, null);
        deliver(LOG_IN, 0, 0, new UserIdPacket(42));
        // A handler added after the response has arrived still runs, as "late 42" in the log
        // shows.
        first.handleResponse(r -> log.add("late " + r.userId));
        assertEquals(List.of((short) 5, 42, "late 42"), log);
    }

    @Test
    void ioFailureFailsPendingAndReportsOnce() {
        proc.start(e -> log.add("down"));
        logIn();
        logIn();
        // The second IOException must not report the failure again or fail the requests twice.
        onError.invoke(new IOException());
        onError.invoke(new IOException());
        // The log is sorted because the order between the down report and the network errors is
        // not fixed; the connection failure is reported once and each of the two pending requests
        // gets one network error.
        assertEquals(List.of("down", "net", "net"), log.stream().sorted().toList());
    }

    @Test
    void requestWhileStoppedGetsNetworkError() {
        // A request before start() and one after stop() both get a network error right away, and
        // neither is sent.
        logIn();
        proc.start(log::add);
        proc.stop();
        logIn();
        assertEquals(List.of("net", "net"), log);
        assertTrue(sent.isEmpty());
    }

    @Test
    void noticesReachEveryHandlerUntilRemoved() throws IOException {
        proc.start(log::add);
        List<SafeProc1<SendTextPacket>> self = new ArrayList<>();
        proc.addPacketHandler(RECV_TEXT, t -> log.add("a " + t.text));
        // This handler removes itself while a notice is being dispatched; removePacketHandler
        // returns true, and the second notice reaches only the first handler.
        self.add(t -> log.add("b " + proc.removePacketHandler(RECV_TEXT, self.get(0))));
        proc.addPacketHandler(RECV_TEXT, self.get(0));
        SendTextPacket text = new SendTextPacket(new MessageHeader(1, 2, 0, 3, 4), "x");
        deliver(RECV_TEXT, -1, 0, text);
        deliver(RECV_TEXT, -1, 0, text);
        assertEquals(List.of("a x", "b true", "a x"), log);
    }
}
