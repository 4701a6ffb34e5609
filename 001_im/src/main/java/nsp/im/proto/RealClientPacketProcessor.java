/*
 * Sits between the IM API and the access layer. insertPacket encodes a packet, records a request's
 * future under a fresh id and hands the bytes to accessProcessor. receive decodes incoming data
 * and either completes the future with that id or runs the notice's handlers. start must be called
 * before sending; otherwise every request completes at once as a network error and pushes are
 * dropped. The running flag and the pending map are guarded by this object's lock.
 */
package nsp.im.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nsp.common.ArraySegment;
import nsp.common.func.SafeProc1;
import nsp.proto.access.AccessProcessor;
import nsp.proto.io.PacketCoder;

/**
 * Encodes packets in the caller's thread, matches responses to requests by id and hands notices to
 * their handlers. An I/O failure gives every pending request a network error and reaches start's
 * callback once.
 */
public class RealClientPacketProcessor implements ClientPacketProcessor {
    private final AccessProcessor accessProcessor;
    private final PacketCoder<IMPacket> coder;
    private final IDGenerator idGen;
    private final ConcurrentHashMap<Integer, ResponseFuture<?>> pending = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<NoticePacketType<?>, List<SafeProc1<?>>> handlers = new ConcurrentHashMap<>();
    /**
     * Guarded by the object's lock; it is false before start and after the first stop or failure.
     */
    private boolean running;

    public RealClientPacketProcessor(AccessProcessor accessProcessor, PacketCoder<IMPacket> coder, IDGenerator idGen) {
        this.accessProcessor = accessProcessor;
        this.coder = coder;
        this.idGen = idGen;
    }

    public synchronized void start(SafeProc1<IOException> onFailure) {
        running = true;
        // The failure callback goes through stopRunning, so onFailure runs only if stop has not
        // already run.
        accessProcessor.start(this::receive, e -> {
            if (stopRunning())
                onFailure.invoke(e);
        });
    }

    public void stop() {
        stopRunning();
    }

    @Override
    public <P, Q> ResponseFuture<Q> insertPacket(RequestPacketType<P, Q> type, P packet) {
        ResponseFuture<Q> future = new ResponseFuture<>();
        int id = idGen.genID();
        // Encoding happens outside the lock. A failed encode yields null, and the request then
        // completes as a network error without reaching the wire.
        ArraySegment data = encode(new IMPacket(type, id, false, (short) 0, packet));
        synchronized (this) {
            if (!running || data == null) {
                future.complete(null, null);
                return future;
            }
            // The future is registered before send so that a response arriving at once finds it.
            pending.put(id, future);
        }
        // For packet classes marked @Unsafe, the true flag asks the access layer for the
        // asymmetric cipher.
        accessProcessor.send(data, isUnsafe(packet));
        return future;
    }

    @Override
    public <P> void insertPacket(PushPacketType<P> type, P packet) {
        ArraySegment data = encode(new IMPacket(type, idGen.genID(), false, (short) 0, packet));
        synchronized (this) {
            if (!running || data == null)
                return;
        }
        accessProcessor.send(data, isUnsafe(packet));
    }

    @Override
    public <P> void addPacketHandler(NoticePacketType<P> type, SafeProc1<P> handler) {
        // Handlers live in copy-on-write lists, so receive can iterate while others add or remove.
        // A handler added twice runs twice.
        handlers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    @Override
    public <P> boolean removePacketHandler(NoticePacketType<P> type, SafeProc1<P> handler) {
        List<SafeProc1<?>> list = handlers.get(type);
        // Removes one occurrence, matched by the handler's equals.
        return list != null && list.remove(handler);
    }

    @SuppressWarnings("unchecked")
    private void receive(ArraySegment data) {
        IMPacket packet;
        try {
            packet = coder.decode(data);
        } catch (IOException e) {
            // Undecodable data is dropped, and no pending request is failed because of it.
            return;
        }
        if (packet.isResponse()) {
            // Removing by id means a second response with the same id finds nothing. A nonzero
            // status becomes the business error, with a null body.
            ResponseFuture<Object> future = (ResponseFuture<Object>) pending.remove(packet.getId());
            if (future != null)
                future.complete(packet.getBody(), packet.getStatus() == 0 ? null : packet.getStatus());
        } else if (packet.getType() instanceof NoticePacketType) {
            // Only notice types reach handlers; other non-response packets are ignored.
            for (SafeProc1<?> handler : handlers.getOrDefault(packet.getType(), List.of()))
                ((SafeProc1<Object>) handler).invoke(packet.getBody());
        }
    }

    /**
     * Returns true if this call stopped a running processor. Pending requests get a network error.
     */
    private boolean stopRunning() {
        List<ResponseFuture<?>> failed;
        synchronized (this) {
            if (!running)
                return false;
            running = false;
            // pending is emptied under the same lock that insertPacket uses to check running, so
            // no request can be added after the snapshot.
            accessProcessor.stop();
            failed = new ArrayList<>(pending.values());
            pending.clear();
        }
        // Futures are completed outside the lock, so handler code never runs while the lock is
        // held.
        for (ResponseFuture<?> future : failed)
            future.complete(null, null);
        return true;
    }

    private ArraySegment encode(IMPacket packet) {
        try {
            return coder.encode(packet);
        } catch (IOException e) {
            // Encode failures are reported as null, which callers treat as a failed send.
            return null;
        }
    }

    private static boolean isUnsafe(Object packet) {
        return packet.getClass().isAnnotationPresent(Unsafe.class);
    }
}
