/*
 * Sits between the IM layer and a channel of access packets. Outgoing payloads are stamped with
 * the version and app type fixed at construction, and incoming packets are reduced to their
 * payload before they reach the receiver. start, send and stop delegate to the wrapped channel.
 */
package nsp.proto.access;

import java.io.IOException;

import nsp.common.ArraySegment;
import nsp.common.func.SafeProc1;
import nsp.proto.io.PacketChannel;

/**
 * Wraps IM payloads in access packets of its version and app type, and hands received payloads up.
 */
public class AccessProcessor {
    private final PacketChannel<AccessPacket> channel;
    private final byte version;
    private final AppType appType;

    public AccessProcessor(PacketChannel<AccessPacket> channel, byte version, AppType appType) {
        this.channel = channel;
        this.version = version;
        this.appType = appType;
    }

    public void start(SafeProc1<ArraySegment> receiver, SafeProc1<IOException> onError) {
        // The version and app type of incoming packets are not checked here; only the payload goes
        // up.
        channel.start(packet -> receiver.invoke(packet.getPayload()), onError);
    }

    /**
     * The caller chooses per payload whether it travels under the asymmetric cipher.
     */
    public void send(ArraySegment payload, boolean unsafe) {
        channel.send(new AccessPacket(version, appType, unsafe, payload));
    }

    public void stop() {
        channel.stop();
    }
}
