/*
 * Sends contact and user-lookup requests and delivers two incoming contact events. Request methods
 * build a packet and call the inherited sendPacket. Methods that return data also pass a
 * SafeFunc1, which turns the reply packet into the UserData or ContactData values the handler
 * receives. Listener methods register a converter under a packet type; it turns each incoming
 * packet into a tuple whose elements match the listener's parameters in order. Removal goes by the
 * same packet type and listener object.
 */
package nsp.im.client.api.core;

import java.util.ArrayList;
import java.util.List;

import nsp.common.func.SafeFunc1;
import nsp.common.tuple.Tuple2;
import nsp.common.tuple.Tuple3;
import nsp.im.client.api.ContactService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.ContactData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.UserData;
import nsp.im.packet.EmptyPacket;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.contact.AddContactPacket;
import nsp.im.packet.contact.ChangeRemarkPacket;
import nsp.im.packet.contact.ContactPacketConsts;
import nsp.im.packet.contact.ContactRequestPacket;
import nsp.im.packet.contact.ContactsPacket;
import nsp.im.packet.contact.ReplyRequestPacket;
import nsp.im.packet.contact.RequestReplyPacket;
import nsp.im.packet.user.SearchUserPacket;
import nsp.im.packet.user.SearchedUserPacket;
import nsp.im.packet.user.UserElem;
import nsp.im.packet.user.UserIdPacket;
import nsp.im.packet.user.UserInfoPacket;

public class ContactServiceCore extends IMApiService implements ContactService {
  public ContactServiceCore(IMApiContext context) {
    super(context);
  }

  @Override
  public void searchUsers(String                   query,
                          IMCallback1<List<UserData>> handler,
                          IMCallback1<IMError> rescuer) {
    sendPacket(KnownPackets.SEARCH_USER,
               new SearchUserPacket(query),
               new SafeFunc1<List<UserData>, SearchedUserPacket>() {
                 @Override
                 public List<UserData> invoke(SearchedUserPacket param) {
                   // Results keep the packet's order. An empty users collection gives an empty
                   // list.
                   ArrayList<UserData> list = new ArrayList<>();

                   for(SearchedUserPacket.SearchedUserInfo info : param.users) {
                     // Each entry becomes one UserData, with the id taken from info and the name,
                     // nickname and avatar from info.data.
                     list.add(new UserData(info.userId, info.data.username, info.data.nickname,
                         info.data.avatar));
                   }

                   return list;
                 }
               },
               handler, rescuer);
  }

  /**
   * userId is final so the adapter can use it. The reply's data holds the name, nickname and
   * avatar, while the id comes from the request.
   */
  @Override
  public void queryUser(final int                    userId,
                        IMCallback1<UserData> handler,
                        IMCallback1<IMError>  rescuer) {
    sendPacket(KnownPackets.GET_USER_INFO,
               new UserIdPacket(userId),
               new SafeFunc1<UserData, UserInfoPacket>() {
                 @Override
                 public UserData invoke(UserInfoPacket param) {
                   return new UserData(userId, param.data.username, param.data.nickname, param.data.avatar);
                 }
               },
               handler, rescuer);
  }

  @Override
  public void getContacts(IMCallback1<List<ContactData>> handler,
                          IMCallback1<IMError>           rescuer) {
    sendPacket(KnownPackets.GET_CONTACTS, new EmptyPacket(),
               new SafeFunc1<List<ContactData>, ContactsPacket>() {
                 @Override
                 public List<ContactData> invoke(ContactsPacket param) {
                   ArrayList<ContactData> list = new ArrayList<>();

                   for(ContactsPacket.ContactInfo info : param.contacts) {
                     // Contact user fields sit one level deeper than in search results:
                     // info.data.data holds the user and info.data.remark holds the remark.
                     UserElem user = info.data.data;
                     list.add(new ContactData(info.userId, user.username, user.nickname, user.avatar,
                         info.data.remark));
                   }

                   return list;
                 }
               },
               handler, rescuer);
  }

  @Override
  public void addContact(int                   userID,
                         String                message,
                         IMCallback0           handler,
                         IMCallback1<IMError>  rescuer) {
    sendPacket(KnownPackets.ADD_CONTACT,
               new AddContactPacket(userID, message),
               handler, rescuer);
  }

  @Override
  public void addContactRequestListener(IMCallback2<UserData, String> listener) {
    // The converter pairs the sender's UserData with the request message, in the order of the
    // listener's two parameters.
    addPacketListener(KnownPackets.CONTACT_REQUEST,
                      new SafeFunc1<Tuple2<UserData, String>, ContactRequestPacket>() {
                      @Override
                      public Tuple2<UserData, String> invoke(ContactRequestPacket param) {
                        UserData data = new UserData(param.userId, param.data.username,
                            param.data.nickname, param.data.avatar);
                        return Tuple2.make(data, param.message);
                      }
                    }, listener);
  }

  @Override
  public void removeContactRequestListener(IMCallback2<UserData, String> listener) {
    removePacketListener(KnownPackets.CONTACT_REQUEST, listener);
  }

  @Override
  public void replyContactRequest(int                   userID,
                                  boolean               accepted,
                                  String                message,
                                  IMCallback0           handler,
                                  IMCallback1<IMError>  rescuer) {
    // The boolean is turned into the short ACCEPT or DECLINE code that the packet carries.
    short response = accepted ? ContactPacketConsts.ACCEPT : ContactPacketConsts.DECLINE;

    sendPacket(KnownPackets.REPLY_REQUEST,
               new ReplyRequestPacket(userID, response, message),
               handler, rescuer);
  }

  @Override
  public void addContactResponseListener(IMCallback3<UserData, Boolean, String> listener) {
    addPacketListener(KnownPackets.REQUEST_REPLY,
        new SafeFunc1<Tuple3<UserData, Boolean, String>, RequestReplyPacket>() {
          @Override
          public Tuple3<UserData, Boolean, String> invoke(RequestReplyPacket param) {
            UserData data = new UserData(param.userId, param.data.username, param.data.nickname, param.data.avatar);
            // Only ACCEPT counts as accepted. DECLINE or any other result code reaches the
            // listener as false.
            boolean accepted = param.result == ContactPacketConsts.ACCEPT;
            return Tuple3.make(data, accepted, param.message);
          }
        }, listener);
  }

  @Override
  public void removeContactResponseListener(IMCallback3<UserData, Boolean, String> listener) {
    // Removal goes by listener instance, so pass the same object given to
    // addContactResponseListener.
    removePacketListener(KnownPackets.REQUEST_REPLY, listener);
  }

  @Override
  public void deleteContact(int                   userID,
                            IMCallback0           handler,
                            IMCallback1<IMError>  rescuer) {
    // Deleting reuses UserIdPacket, the same body queryUser sends, but under DELETE_CONTACT.
    sendPacket(KnownPackets.DELETE_CONTACT,
               new UserIdPacket(userID),
               handler, rescuer);
  }

  @Override
  public void setContactRemark(int                   userID,
                               String                remark,
                               IMCallback0           handler,
                               IMCallback1<IMError>  rescuer) {
    // The remark is sent together with the contact's id. Success carries no result.
    sendPacket(KnownPackets.CHANGE_REMARK,
               new ChangeRemarkPacket(userID, remark),
               handler, rescuer);
  }
}
