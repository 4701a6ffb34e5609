/*
 * Sends requests that yield a ResponseFuture, sends push packets that get no answer, and registers
 * or removes handlers for server notices.
 */
package nsp.im.proto;

import nsp.common.func.SafeProc1;

public interface ClientPacketProcessor {
    <P, Q> ResponseFuture<Q> insertPacket(RequestPacketType<P, Q> type, P packet);

    <P> void insertPacket(PushPacketType<P> type, P packet);

    <P> void addPacketHandler(NoticePacketType<P> type, SafeProc1<P> handler);

    <P> boolean removePacketHandler(NoticePacketType<P> type, SafeProc1<P> handler);
}
