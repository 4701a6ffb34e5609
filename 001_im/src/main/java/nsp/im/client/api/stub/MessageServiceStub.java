/*
 * Implements MessageService with empty method bodies for sending, receiving and downloading
 * messages. No handler, progress handler, finish handler or rescuer is ever called, and the text,
 * file and image listener methods keep nothing, so listeners added here never receive a message.
 */
package nsp.im.client.api.stub;

import java.io.File;

import nsp.im.client.api.MessageService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MessageInfo;
import nsp.im.client.api.data.RecipientType;

/**
 * Stub for message service
 */
public class MessageServiceStub implements MessageService {

    /**
     * The handler is an IMCallback2 of two Longs, the pair that MsgSentCallback names message id
     * and timestamp.
     */
    @Override
    public void sendTextMessage(RecipientType recipientType, int recipientID, String text,
                                IMCallback2<Long, Long> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addTextMessageListener(IMCallback2<MessageInfo, String> listener) {

    }

    @Override
    public void removeTextMessageListener(IMCallback2<MessageInfo, String> listener) {

    }

    @Override
    public void sendFileMessage(RecipientType recipientType, int recipientId, String fileName, byte[] content,
                                IMCallback2<Long, Long> handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * Takes a File in place of a name and byte array, plus a progress handler of two Integers; the
     * file is never opened.
     */
    @Override
    public void sendFileMessage2(RecipientType recipientType, int recipientId, File file,
                                 IMCallback2<Integer, Integer> progressHandler, IMCallback2<Long, Long> finishHandler,
                                 IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener) {

    }

    @Override
    public void removeFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener) {

    }

    /**
     * Looks messages up by a long message id, while the send methods address recipients by int id;
     * the handler has the shape FileDownloadCallback declares.
     */
    @Override
    public void downloadFile(RecipientType recipientType, long messageId,
                             IMCallback3<MessageInfo, String, byte[]> handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * Its finish handler is an IMCallback0, unlike downloadFile, whose handler takes info, name
     * and bytes; the target File is not written.
     */
    @Override
    public void downloadFile2(RecipientType recipientType, long messageId, File file,
                              IMCallback2<Integer, Integer> progressHandler, IMCallback0 finishHandler,
                              IMCallback1<IMError> rescuer) {

    }

    /**
     * Takes both the full content and a separate thumbnail byte array, neither of which is read.
     */
    @Override
    public void sendImageMessage(RecipientType recipientType, int recipientId, String fileName, byte[] content,
                                 byte[] thumbnail, IMCallback2<Long, Long> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addImageMessageListener(IMCallback2<MessageInfo, byte[]> listener) {

    }

    @Override
    public void removeImageMessageListener(IMCallback2<MessageInfo, byte[]> listener) {

    }

    @Override
    public void downloadImage(RecipientType recipientType, long messageId,
                              IMCallback3<MessageInfo, String, byte[]> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void getOfflineMessages(IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }
}
