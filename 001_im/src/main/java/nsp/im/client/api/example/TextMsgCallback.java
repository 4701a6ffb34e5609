package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.data.MessageInfo;

/**
 * Example callback for new text message
 */
public interface TextMsgCallback extends IMCallback2<MessageInfo, String> {

    /**
     * MessageInfo comes first and text second, matching addTextMessageListener's type.
     */
    @Override
    void call(MessageInfo info, String text);
}
