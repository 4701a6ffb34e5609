package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback2;

/**
 * Example callback for msg sent
 */
public interface MsgSentCallback extends IMCallback2<Long, Long> {

    /**
     * Both arguments are Long, so swapping messageId and timestamp still compiles.
     */
    @Override
    void call(Long messageId, Long timestamp);
}
