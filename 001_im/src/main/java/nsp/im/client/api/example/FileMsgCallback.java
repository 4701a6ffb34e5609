/*
 * Binds IMCallback3 to MessageInfo, String and Integer, which call names info, file name and file
 * size.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.MessageInfo;

/**
 * Example callback for new file message
 */
public interface FileMsgCallback extends IMCallback3<MessageInfo, String, Integer> {

    @Override
    void call(MessageInfo info, String fileName, Integer fileSize);
}
