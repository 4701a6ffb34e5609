/*
 * Keeps two concurrent maps in step, so the coder can turn a packet type into its wire code on
 * encode and a code back into a type on decode.
 */
package nsp.im.proto;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each packet type to its wire code and back.
 */
public class PacketRegistry {
    private final ConcurrentHashMap<Integer, PacketType> types = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<PacketType, Integer> codes = new ConcurrentHashMap<>();

    public void registerRequestType(int code, RequestPacketType<?, ?> type) {
        register(code, type);
    }

    public void registerNotificationType(int code, NoticePacketType<?> type) {
        register(code, type);
    }

    public void registerPushType(int code, PushPacketType<?> type) {
        register(code, type);
    }

    public PacketType getType(int code) {
        return types.get(code);
    }

    public Integer getCode(PacketType type) {
        return codes.get(type);
    }

    /**
     * Registering a code twice replaces its type in types, but the old type still maps to that
     * code in codes.
     */
    private void register(int code, PacketType type) {
        types.put(code, type);
        codes.put(type, code);
    }
}
