/*
 * Binds IMCallback3 to MessageInfo, String and a byte array, which call names info, file name and
 * content.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.MessageInfo;

/**
 * Example callback for file download
 */
public interface FileDownloadCallback extends IMCallback3<MessageInfo, String, byte[]> {

    @Override
    void call(MessageInfo info, String fileName, byte[] content);
}
