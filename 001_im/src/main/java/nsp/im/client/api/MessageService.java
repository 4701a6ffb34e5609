/*
 * Declares sending text, file and image messages to a recipient chosen by a RecipientType and an
 * int id, receiving them through listener pairs, downloading file and image content, and fetching
 * offline messages. Every send succeeds with two Long values, and failures arrive as an IMError.
 */
package nsp.im.client.api;

import java.io.File;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MessageInfo;
import nsp.im.client.api.data.RecipientType;

public interface MessageService {

    /**
     * Sends address the recipient with an int id, while downloadFile and downloadImage take a long
     * id.
     */
    void sendTextMessage(RecipientType type, int id, String text, IMCallback2<Long, Long> onSuccess, IMCallback1<IMError> onError);

    void addTextMessageListener(IMCallback2<MessageInfo, String> listener);

    void removeTextMessageListener(IMCallback2<MessageInfo, String> listener);

    /**
     * In-memory variant: a name plus the full byte[].
     */
    void sendFileMessage(RecipientType type, int id, String name, byte[] data, IMCallback2<Long, Long> onSuccess, IMCallback1<IMError> onError);

    /**
     * Takes a File instead of bytes and adds an onProgress callback that receives two Integers.
     */
    void sendFileMessage2(RecipientType type, int id, File file, IMCallback2<Integer, Integer> onProgress, IMCallback2<Long, Long> onSuccess, IMCallback1<IMError> onError);

    /**
     * File listeners receive a MessageInfo, a String and an Integer but no byte[]; among the file
     * calls, only downloadFile's success callback carries the bytes.
     */
    void addFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener);

    void removeFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener);

    void downloadFile(RecipientType type, long id, IMCallback3<MessageInfo, String, byte[]> onSuccess, IMCallback1<IMError> onError);

    /**
     * Mirrors sendFileMessage2: it takes a File and a progress callback, and its onSuccess carries
     * no data, unlike downloadFile.
     */
    void downloadFile2(RecipientType type, long id, File file, IMCallback2<Integer, Integer> onProgress, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * An image is sent with a separate thumbnail and a file name, and image listeners receive
     * only a single byte[].
     */
    void sendImageMessage(RecipientType type, int id, String filename, byte[] image, byte[] thumbnail, IMCallback2<Long, Long> onSuccess, IMCallback1<IMError> onError);

    void addImageMessageListener(IMCallback2<MessageInfo, byte[]> listener);

    void removeImageMessageListener(IMCallback2<MessageInfo, byte[]> listener);

    /**
     * The success callback has the same MessageInfo, String and byte[] shape as downloadFile's.
     */
    void downloadImage(RecipientType type, long id, IMCallback3<MessageInfo, String, byte[]> onSuccess, IMCallback1<IMError> onError);

    /**
     * Only completion or an IMError is reported; onSuccess receives no messages.
     */
    void getOfflineMessages(IMCallback0 onSuccess, IMCallback1<IMError> onError);

}
