package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.data.MessageInfo;

/**
 * Example callback for new image message
 */
public interface ImageMsgCallback extends IMCallback2<MessageInfo, byte[]> {

    /**
     * The second argument carries thumbnail bytes; ImageDownloadCallback has a different
     * three-argument shape.
     */
    @Override
    void call(MessageInfo info, byte[] thumbnail);
}
