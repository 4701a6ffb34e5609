/*
 * Uses the same three argument types as the file download callback: MessageInfo, a file name
 * String and content bytes.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.MessageInfo;

/**
 * Example callback for image download
 */
public interface ImageDownloadCallback extends IMCallback3<MessageInfo, String, byte[]> {

    @Override
    void call(MessageInfo info, String fileName, byte[] content);
}
