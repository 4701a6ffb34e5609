/*
 * Base class that turns API calls into request packets and notice subscriptions on the context's
 * ClientPacketProcessor. Each protected overload wraps a converter and a typed callback into a
 * SafeProc1 over the reply or notice type, then passes it to one private sendPacket or
 * addPacketListener. Replies go through the converter to the handler. Business error codes are
 * mapped to IMError and, like network failures, go to the rescuer. Listener wrappers are
 * remembered in callbackMap, keyed by notice type and the caller's callback, so that same callback
 * object can later remove the exact wrapper that was registered.
 */
package nsp.im.client.api.core;

import java.util.concurrent.ConcurrentHashMap;

import nsp.common.func.SafeFunc1;
import nsp.common.func.SafeProc0;
import nsp.common.func.SafeProc1;
import nsp.common.tuple.Tuple2;
import nsp.common.tuple.Tuple3;
import nsp.common.tuple.Tuple4;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.callback.IMCallback4;
import nsp.im.client.api.data.IMError;
import nsp.im.packet.ErrorCodes;
import nsp.im.proto.ClientPacketProcessor;
import nsp.im.proto.NoticePacketType;
import nsp.im.proto.RequestPacketType;

public abstract class IMApiService {

    private final IMApiContext context;
    /**
     * Maps a (notice type, caller callback) pair to the wrapper given to the processor.
     * removePacketListener needs this map because the processor knows only the wrapper, not the
     * caller's callback. ConcurrentHashMap makes putIfAbsent and remove atomic.
     */
    private final ConcurrentHashMap<Tuple2<NoticePacketType<?>, Object>, SafeProc1<?>> callbackMap;

    public IMApiService(IMApiContext context) {
        this.context = context;
        this.callbackMap = new ConcurrentHashMap<Tuple2<NoticePacketType<?>, Object>, SafeProc1<?>>();
    }

    /**
     * Used when the reply carries nothing the caller needs: the reply body Q is ignored, and
     * handler.call() runs with no arguments.
     */
    protected <P, Q> void sendPacket(RequestPacketType<P, Q> type,
                                     P packet,
                                     final IMCallback0 handler,
                                     final IMCallback1<IMError> rescuer) {
        sendPacket(type, packet, new SafeProc1<Q>() {
            @Override
            public void invoke(Q param) {
                handler.call();
            }
        }, rescuer);
    }

    /**
     * The converter runs on the reply first, and its result goes to the handler. If the converter
     * throws, the handler is not called.
     */
    protected <P, Q, T1> void sendPacket(RequestPacketType<P, Q> type,
                                         P packet,
                                         final SafeFunc1<T1, Q> func,
                                         final IMCallback1<T1> handler,
                                         final IMCallback1<IMError> rescuer) {
        sendPacket(type, packet, new SafeProc1<Q>() {
            @Override
            public void invoke(Q param) {
                handler.call(func.invoke(param));
            }
        }, rescuer);
    }

    /**
     * The converter returns a Tuple2, which invokeCallback spreads into the handler's two
     * arguments.
     */
    protected <P, Q, T1, T2> void sendPacket(RequestPacketType<P, Q> type,
                                             P input,
                                             final SafeFunc1<Tuple2<T1, T2>, Q> func,
                                             final IMCallback2<T1, T2> handler,
                                             final IMCallback1<IMError> rescuer) {
        sendPacket(type, input, new SafeProc1<Q>() {
            @Override
            public void invoke(Q param) {
                invokeCallback(handler, func.invoke(param));
            }
        }, rescuer);
    }

    /**
     * This is the three-value form of the same pattern, with the tuple spread through
     * invokeCallback.
     */
    protected <P, Q, T1, T2, T3> void sendPacket(RequestPacketType<P, Q> type,
                                                 P input,
                                                 final SafeFunc1<Tuple3<T1, T2, T3>, Q> func,
                                                 final IMCallback3<T1, T2, T3> handler,
                                                 final IMCallback1<IMError> rescuer,
                                                 short... reasons) {
        sendPacket(type, input, new SafeProc1<Q>() {
            @Override
            public void invoke(Q param) {
                invokeCallback(handler, func.invoke(param));
            }
        }, rescuer);
    }

    protected <P, Q, T1, T2, T3, T4> void sendPacket(RequestPacketType<P, Q> type,
                                                     P input,
                                                     final SafeFunc1<Tuple4<T1, T2, T3, T4>, Q> func,
                                                     final IMCallback4<T1, T2, T3, T4> handler,
                                                     final IMCallback1<IMError> rescuer,
                                                     short... reasons) {
        sendPacket(type, input, new SafeProc1<Q>() {
            @Override
            public void invoke(Q param) {
                invokeCallback(handler, func.invoke(param));
            }
        }, rescuer);
    }

    /**
     * The listener is both the value returned and the key stored in callbackMap, so pass this same
     * object to removePacketListener to unsubscribe.
     */
    protected <P> IMCallback0 addPacketListener(NoticePacketType<P> type, final IMCallback0 listener) {
        return addPacketListener(type, new SafeProc1<P>() {
            @Override
            public void invoke(P param) {
                listener.call();
            }
        }, listener);
    }

    /**
     * The converter maps each notice to T before the listener sees it. The listener passed in is
     * returned for use as the removal key.
     */
    protected <P, T> IMCallback1<T> addPacketListener(NoticePacketType<P> type,
                                                      final SafeFunc1<T, P> func,
                                                      final IMCallback1<T> listener) {
        return addPacketListener(type, new SafeProc1<P>() {
            @Override
            public void invoke(P param) {
                listener.call(func.invoke(param));
            }
        }, listener);
    }

    protected <P, T1, T2> IMCallback2<T1, T2> addPacketListener(NoticePacketType<P> type,
                                                                final SafeFunc1<Tuple2<T1, T2>, P> func,
                                                                final IMCallback2<T1, T2> listener) {
        return addPacketListener(type, new SafeProc1<P>() {
            @Override
            public void invoke(P param) {
                invokeCallback(listener, func.invoke(param));
            }
        }, listener);
    }

    protected <P, T1, T2, T3> IMCallback3<T1, T2, T3> addPacketListener(NoticePacketType<P> type,
                                                                        final SafeFunc1<Tuple3<T1, T2, T3>, P> func,
                                                                        final IMCallback3<T1, T2, T3> listener) {
        return addPacketListener(type, new SafeProc1<P>() {
            @Override
            public void invoke(P param) {
                invokeCallback(listener, func.invoke(param));
            }
        }, listener);
    }

    protected <P, T1, T2, T3, T4> IMCallback4<T1, T2, T3, T4> addPacketListener(NoticePacketType<P> type,
                                                                                final SafeFunc1<Tuple4<T1, T2, T3, T4>, P> func,
                                                                                final IMCallback4<T1, T2, T3, T4> listener) {
        return addPacketListener(type, new SafeProc1<P>() {
            @Override
            public void invoke(P param) {
                invokeCallback(listener, func.invoke(param));
            }
        }, listener);
    }

    /**
     * Returns false when no wrapper is stored for this type and callback, for example one never
     * added or already removed. Otherwise the map entry is dropped first, and the result is
     * whatever the processor reports for removing the wrapper.
     */
    protected <P> boolean removePacketListener(NoticePacketType<P> type, Object callback) {
        SafeProc1<?> old = callbackMap.remove(Tuple2.make(type, callback));
        if (old != null) {
            // The cast matches how entries are stored: addPacketListener puts a SafeProc1<P> under
            // a key whose type is NoticePacketType<P>.
            @SuppressWarnings("unchecked")
            SafeProc1<P> listener = (SafeProc1<P>)old;
            return context.getPacketProcessor().removePacketHandler(type, listener);
        } else {
            return false;
        }
    }

    /**
     * Delegates to the context's HashEngine, so subclasses never reach the engine directly.
     */
    protected byte[] hash(String password) {
        return context.getHashEngine().getHash(password);
    }

    /**
     * Delegates to the context's KeyGenerator.
     */
    protected byte[] genKey() {
        return context.getKeyGen().genKey();
    }

    /**
     * Attaches the response, business-error and network-error handlers to the request returned by
     * insertPacket. Both error handlers share the one rescuer, so the caller sees either kind of
     * failure as a single IMError callback.
     */
    private <P, Q> void sendPacket(RequestPacketType<P, Q> type, P packet, SafeProc1<Q> func,
                                   IMCallback1<IMError> rescuer) {
        context.getPacketProcessor().insertPacket(type, packet)
                .handleResponse(func)
                .handleBusinessError(new BusinessErrorHandler(rescuer))
                .handleNetworkError(new NetworkErrorHandler(rescuer));
    }

    private <P, C> C addPacketListener(NoticePacketType<P> type, SafeProc1<P> listener, C callback) {
        // When an entry for the pair already exists, putIfAbsent keeps the first wrapper and no
        // second handler is registered. Repeated adds of one callback therefore subscribe it only
        // once, yet the callback is still returned.
        SafeProc1<?> old = callbackMap.putIfAbsent(Tuple2.<NoticePacketType<?>, Object>make(type, callback), listener);
        if (old == null) {
            context.getPacketProcessor().addPacketHandler(type, listener);
        }
        return callback;
    }

    /**
     * Receives the server's short error code and reports it to the rescuer as an IMError.
     */
    private class BusinessErrorHandler implements SafeProc1<Short> {

        private final IMCallback1<IMError> callback;

        public BusinessErrorHandler(IMCallback1<IMError> callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(Short param) {
            callback.call(fromCode(param));
        }

        /**
         * Collapses codes into coarse categories. For example, OVERLONG_EMAIL and
         * MALFORMED_GROUP_NAME both become MALFORMED_FIELD, OVERLONG_FILE becomes
         * MALFORMED_MESSAGE, and any code not listed becomes UNKNOWN.
         */
        private IMError fromCode(short code) {
            switch (code) {
                case ErrorCodes.INVALID_CREDENTIAL:
                    return IMError.INVALID_CREDENTIAL;

                case ErrorCodes.MALFORMED_GROUP_NAME:
                case ErrorCodes.OVERLONG_USERNAME:
                case ErrorCodes.MALFORMED_NICKNAME:
                case ErrorCodes.MALFORMED_USERNAME:
                case ErrorCodes.OVERLONG_AVATAR:
                case ErrorCodes.OVERLONG_NICKNAME:
                case ErrorCodes.MALFORMED_PHONE_NUM:
                case ErrorCodes.OVERLONG_EMAIL:
                case ErrorCodes.MALFORMED_EMAIL:
                case ErrorCodes.OVERLONG_GROUP_NAME:
                case ErrorCodes.OVERLONG_MEMBER_NAME:
                    return IMError.MALFORMED_FIELD;

                case ErrorCodes.USERNAME_CONFLICT:
                    return IMError.USERNAME_CONFLICT;

                case ErrorCodes.DUPLICATE_CONTACT:
                    return IMError.ALREADY_CONTACT;

                case ErrorCodes.INVALID_USER:
                    return IMError.NO_SUCH_USER;

                case ErrorCodes.INVALID_CONTACT:
                    return IMError.NOT_CONTACT;

                case ErrorCodes.INVALID_GROUP:
                    return IMError.NO_SUCH_GROUP;

                case ErrorCodes.OVERLONG_FILE_NAME:
                case ErrorCodes.OVERLONG_FILE:
                    return IMError.MALFORMED_MESSAGE;

                default:
                    return IMError.UNKNOWN;
            }
        }
    }

    /**
     * Reports every network failure as BAD_NETWORK, so no further detail about the failure reaches
     * the caller.
     */
    private class NetworkErrorHandler implements SafeProc0 {

        private final IMCallback1<IMError> callback;

        public NetworkErrorHandler(IMCallback1<IMError> callback) {
            this.callback = callback;
        }

        @Override
        public void invoke() {
            callback.call(IMError.BAD_NETWORK);
        }
    }

    /**
     * Passes the tuple's elements to the callback in order, get1 then get2.
     */
    private <T1, T2> void invokeCallback(IMCallback2<T1, T2> callback, Tuple2<T1, T2> tuple) {
        callback.call(tuple.get1(), tuple.get2());
    }

    private <T1, T2, T3> void invokeCallback(IMCallback3<T1, T2, T3> callback, Tuple3<T1, T2, T3> tuple) {
        callback.call(tuple.get1(), tuple.get2(), tuple.get3());
    }

    private <T1, T2, T3, T4> void invokeCallback(IMCallback4<T1, T2, T3, T4> callback, Tuple4<T1, T2, T3, T4> tuple) {
        callback.call(tuple.get1(), tuple.get2(), tuple.get3(), tuple.get4());
    }

    /**
     * Gives subclasses direct access to the processor for needs the helpers above do not cover.
     */
    protected ClientPacketProcessor getProcessor() {
        return context.getPacketProcessor();
    }

}
