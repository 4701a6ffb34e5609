/*
 * Turns chat operations into request packets, and incoming packets into callback values, for text,
 * file and image messages. Simple sends go through sendPacket with a small converter that takes
 * the message id and time out of the SyncMessagePacket reply. Listeners use addPacketListener with
 * a converter that builds a MessageInfo from the packet header. The two streaming paths work
 * differently. sendFileMessage2 queues a start packet, 4096-byte blocks and an end packet that all
 * share one header, whose top byte marks the phase. downloadFile2 registers a block handler before
 * asking for the file, and removes it on the end marker or a write error.
 */
package nsp.im.client.api.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import nsp.common.func.SafeFunc1;
import nsp.common.func.SafeProc1;
import nsp.common.tuple.Tuple2;
import nsp.common.tuple.Tuple3;
import nsp.im.client.api.MessageService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MessageInfo;
import nsp.im.client.api.data.RecipientType;
import nsp.im.packet.EmptyPacket;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.message.DownloadFilePacket;
import nsp.im.packet.message.FileBlockPacket;
import nsp.im.packet.message.FileInfoPacket;
import nsp.im.packet.message.ImageInfoPacket;
import nsp.im.packet.message.MessageHeader;
import nsp.im.packet.message.MessagePacketConsts;
import nsp.im.packet.message.RecvFilePacket;
import nsp.im.packet.message.SendFilePacket;
import nsp.im.packet.message.SendImagePacket;
import nsp.im.packet.message.SendTextPacket;
import nsp.im.packet.message.SyncMessagePacket;

public class MessageServiceCore extends IMApiService implements MessageService {

  public MessageServiceCore(IMApiContext context) {
    super(context);
  }

  /**
   * Anything other than CONTACT, including null, maps to GROUP_CHAT, because the test is an
   * identity comparison.
   */
  private int getTypeCode(RecipientType type) {
    return type == RecipientType.CONTACT ? MessagePacketConsts.CHAT : MessagePacketConsts.GROUP_CHAT;
  }

  /**
   * Only the type code and the recipient id are filled in, and the other three arguments are zero.
   * Each call returns a new header, which sendFileMessage2 relies on because it rewrites chatType
   * in place.
   */
  private MessageHeader getHeader(RecipientType type, int recipientId) {
    return new MessageHeader(0, 0, getTypeCode(type), 0, recipientId);
  }

  /**
   * Any other code gives null, including a chatType whose top byte carries one of the block
   * markers used below, so a MessageInfo can hold a null recipient type.
   */
  private RecipientType getRecipientType(int typeCode) {
    switch (typeCode) {
      case MessagePacketConsts.CHAT:
        return RecipientType.CONTACT;
      case MessagePacketConsts.GROUP_CHAT:
        return RecipientType.GROUP;
      default:
        return null;
    }
  }

  /**
   * Copies the header fields one to one, except chatType, which is mapped back to a RecipientType
   * through getRecipientType.
   */
  private MessageInfo getInfo(MessageHeader header) {
    return new MessageInfo(
        header.messageId,
        header.time,
        header.senderId,
        getRecipientType(header.chatType),
        header.recipientId
    );
  }

  @Override
  public void sendTextMessage(RecipientType type, int recipientId, String text,
                              IMCallback2<Long, Long> handler,
                              IMCallback1<IMError> rescuer) {
    // The converter keeps only the message id and time from the SyncMessagePacket reply;
    // sendFileMessage, sendImageMessage and the end step of sendFileMessage2 use the same
    // conversion.
    sendPacket(
        KnownPackets.SEND_TEXT,
        new SendTextPacket(getHeader(type, recipientId), text),
        new SafeFunc1<Tuple2<Long, Long>, SyncMessagePacket>() {
          @Override
          public Tuple2<Long, Long> invoke(SyncMessagePacket param) {
            return Tuple2.make(param.messageID, param.time);
          }
        },
        handler,
        rescuer
    );
  }

  @Override
  public void addTextMessageListener(IMCallback2<MessageInfo, String> listener) {
    // Incoming RECV_TEXT packets are decoded as SendTextPacket, the same type used for sending,
    // and reduced to the header info and the text.
    addPacketListener(KnownPackets.RECV_TEXT, new SafeFunc1<Tuple2<MessageInfo, String>, SendTextPacket>() {
      @Override
      public Tuple2<MessageInfo, String> invoke(SendTextPacket param) {
        return Tuple2.make(getInfo(param.header), param.text);
      }
    }, listener);
  }

  @Override
  public void removeTextMessageListener(IMCallback2<MessageInfo, String> listener) {
    // Only the listener is passed here; the converter created in addTextMessageListener is not
    // referenced.
    removePacketListener(KnownPackets.RECV_TEXT, listener);
  }

  @Override
  public void sendFileMessage(RecipientType type, int recipientId, String filename, byte[] file,
                              IMCallback2<Long, Long> handler,
                              IMCallback1<IMError> rescuer) {
    // Sends the whole file content in one packet, whereas sendFileMessage2 reads the file from
    // disk block by block.
    sendPacket(
        KnownPackets.SEND_FILE,
        new SendFilePacket(getHeader(type, recipientId), filename, file),
        new SafeFunc1<Tuple2<Long, Long>, SyncMessagePacket>() {
          @Override
          public Tuple2<Long, Long> invoke(SyncMessagePacket param) {
            return Tuple2.make(param.messageID, param.time);
          }
        },
        handler,
        rescuer
    );
  }

  @Override
  public void sendFileMessage2(RecipientType type, int recipientId, File path,
                               IMCallback2<Integer, Integer> progressHandler,
                               IMCallback2<Long, Long> finishHandler,
                               IMCallback1<IMError> rescuer) {
    // One header object is reused for every packet of this transfer; its chatType top byte is
    // rewritten between phases, while the lower 24 bits keep the type code.
    MessageHeader header = getHeader(type, recipientId);
    // Top byte 0xff marks the start packet, which carries the file name and an empty block at
    // offset 0.
    header.chatType |= 0xff000000;

    // The start and data packets go through insertPacket with no converter or callbacks, so only
    // the end packet can reach finishHandler or the rescuer through sendPacket.
    getProcessor().insertPacket(
        KnownPackets.SEND_FILE2,
        new FileBlockPacket(header, path.getName(), 0, new byte[0])
    );

    // The top byte is cleared before the next marker is OR-ed in, because OR alone would leave the
    // 0xff bits set and 0xfe would never appear.
    header.chatType &= 0xffffff;
    header.chatType |= 0xfe000000;
    try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
      // totalOffset is the file position of the current block, and offset holds the byte count of
      // the last read, or -1 at end of file.
      int offset = 0;
      int totalOffset = 0;
      byte[] buf = new byte[4096];
      offset = f.read(buf);
      // Example: a 10000-byte file gives blocks at 0 (4096 bytes), 4096 (4096) and 8192 (1808),
      // and progressHandler receives exactly those pairs. An empty file reads -1 at once and goes
      // straight to the end packet.
      while (offset != -1) {
        // Arrays.copyOf trims the last short read and gives each packet its own array, since buf
        // is overwritten by the next read.
        getProcessor().insertPacket(
            KnownPackets.SEND_FILE2,
            new FileBlockPacket(header, path.getName(), totalOffset, Arrays.copyOf(buf, offset))
        );
        // Called before totalOffset advances, so the first argument is the block's start, not its
        // end.
        progressHandler.call(totalOffset, offset);
        totalOffset += offset;
        offset = f.read(buf);
      }

      // Marker 0xfd tags the end packet, the same value downloadFile2 tests for to finish.
      header.chatType &= 0xffffff;
      header.chatType |= 0xfd000000;
      sendPacket(
          KnownPackets.SEND_END,
          new FileBlockPacket(header, path.getName(), 0, new byte[0]),
          new SafeFunc1<Tuple2<Long, Long>, SyncMessagePacket>() {
            @Override
            public Tuple2<Long, Long> invoke(SyncMessagePacket param) {
              return Tuple2.make(param.messageID, param.time);
            }
          }, finishHandler, rescuer
      );
    } catch (IOException e) {
      // An open or read failure reports IO_ERROR and finishHandler is not called; the start packet
      // and any blocks read so far have already been queued.
      rescuer.call(IMError.IO_ERROR);
    }
  }

  @Override
  public void addFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener) {
    addPacketListener(
        KnownPackets.FILE_INFO,
        new SafeFunc1<Tuple3<MessageInfo, String, Integer>, FileInfoPacket>() {
          @Override
          public Tuple3<MessageInfo, String, Integer> invoke(FileInfoPacket param) {
            return Tuple3.make(getInfo(param.header), param.filename, param.fileLength);
          }
        },
        listener
    );
  }

  @Override
  public void removeFileMessageListener(IMCallback3<MessageInfo, String, Integer> listener) {
    removePacketListener(KnownPackets.FILE_INFO, listener);
  }

  @Override
  public void downloadFile(RecipientType type, long messageId, IMCallback3<MessageInfo, String, byte[]> handler, IMCallback1<IMError> rescuer) {
    // The whole file comes back in one RecvFilePacket reply, converted to header info, file name
    // and content.
    sendPacket(
        KnownPackets.DOWNLOAD_FILE,
        new DownloadFilePacket(messageId, getTypeCode(type)),
        new SafeFunc1<Tuple3<MessageInfo, String, byte[]>, RecvFilePacket>() {
          @Override
          public Tuple3<MessageInfo, String, byte[]> invoke(RecvFilePacket param) {
            return Tuple3.make(getInfo(param.header), param.filename, param.content);
          }
        },
        handler,
        rescuer
    );
  }

  @Override
  public void downloadFile2(RecipientType type,
                            long messageId,
                            File path,
                            IMCallback2<Integer, Integer> progressHandler,
                            IMCallback0 finishHandler,
                            IMCallback1<IMError> rescuer) {
    // The handler is registered before the DOWNLOAD_FILE2 request is inserted below, so a handler
    // is already in place when the first reply block comes. Each call adds its own handler, which
    // ignores blocks for other message ids.
    getProcessor().addPacketHandler(KnownPackets.RECV_FILE2, new SafeProc1<FileBlockPacket>() {
      // Furthest end offset written so far, kept across blocks because they can arrive out of
      // order; it starts at 0.
      private long length;

      @Override
      public void invoke(FileBlockPacket param) {
        if (param.header.messageId != messageId) return;
        // The file is reopened for each block and written at that block's own offset, so blocks
        // may arrive in any order. Mode "rw" does not truncate, so the end block cuts off what an
        // older file held past the furthest byte written.
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
          f.seek(param.offset);
          f.write(param.block);
          // Example: blocks (0, 4096), (4096, 4096) and (8192, 1808), in any order, leave length
          // at 10000, which the end block then sets as the file size. An empty end block at offset
          // 0 leaves length unchanged.
          length = Math.max(length, param.offset + param.block.length);
          // Only the top byte is compared, so the type code in the lower 24 bits does not affect
          // the test.
          if ((param.header.chatType & 0xff000000) == 0xfd000000)
            f.setLength(length);
          progressHandler.call(param.offset, param.block.length);
        } catch (IOException e) {
          // After a write failure the handler stops listening, the rescuer gets IO_ERROR and
          // finishHandler is not called.
          getProcessor().removePacketHandler(KnownPackets.RECV_FILE2, this);
          rescuer.call(IMError.IO_ERROR);
          return;
        }
        // Checked again after the try, so finishHandler runs only when the end block was written
        // and the file length was set without error.
        if ((param.header.chatType & 0xff000000) == 0xfd000000) {
          getProcessor().removePacketHandler(KnownPackets.RECV_FILE2, this);
          finishHandler.call();
        }
      }
    });

    getProcessor().insertPacket(
        KnownPackets.DOWNLOAD_FILE2,
        new DownloadFilePacket(messageId, getTypeCode(type))
    );
  }

  @Override
  public void sendImageMessage(RecipientType type, int recipientId, String filename, byte[] image, byte[] thumbnail, IMCallback2<Long, Long> handler, IMCallback1<IMError> rescuer) {
    sendPacket(
          KnownPackets.SEND_IMAGE,
          new SendImagePacket(getHeader(type, recipientId), filename, image, thumbnail),
          new SafeFunc1<Tuple2<Long, Long>, SyncMessagePacket>() {
            @Override
            public Tuple2<Long, Long> invoke(SyncMessagePacket syncMessagePacket) {
              return Tuple2.make(syncMessagePacket.messageID, syncMessagePacket.time);
            }
          },
          handler,
          rescuer
      );
  }

  @Override
  public void addImageMessageListener(IMCallback2<MessageInfo, byte[]> listener) {
    // Only the thumbnail reaches the listener; the full image is fetched with downloadImage.
    addPacketListener(KnownPackets.IMAGE_INFO, new SafeFunc1<Tuple2<MessageInfo, byte[]>, ImageInfoPacket>() {
      @Override
      public Tuple2<MessageInfo, byte[]> invoke(ImageInfoPacket imageInfoPacket) {
        return Tuple2.make(getInfo(imageInfoPacket.header), imageInfoPacket.thumbnail);
      }
    },listener);
  }

  @Override
  public void removeImageMessageListener(IMCallback2<MessageInfo, byte[]> listener) {
    removePacketListener(KnownPackets.IMAGE_INFO,listener);
  }

  @Override
  public void downloadImage(RecipientType type, long messageId, IMCallback3<MessageInfo, String, byte[]> handler, IMCallback1<IMError> rescuer) {
    // Sends the same DOWNLOAD_FILE request and conversion as downloadFile, so an image arrives as
    // a file name and content like any other file.
    sendPacket(
        KnownPackets.DOWNLOAD_FILE,
        new DownloadFilePacket(messageId, getTypeCode(type)),
        new SafeFunc1<Tuple3<MessageInfo, String, byte[]>, RecvFilePacket>() {
          @Override
          public Tuple3<MessageInfo, String, byte[]> invoke(RecvFilePacket param) {
            return Tuple3.make(getInfo(param.header), param.filename, param.content);
          }
        },
        handler,
        rescuer
    );
  }

  @Override
  public void getOfflineMessages(IMCallback0 handler, IMCallback1<IMError> rescuer) {
    // The reply carries no values, so this overload takes an IMCallback0 handler and no converter.
    sendPacket(
        KnownPackets.GET_OFFLINE_MESSAGE,
        new EmptyPacket(),
        handler,
        rescuer
    );
  }
}
