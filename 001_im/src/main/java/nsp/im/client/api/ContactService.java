/*
 * Declares user search and lookup, the contact list, and the contact request exchange. A request
 * is sent with addContact and answered with replyContactRequest, and each side is observed through
 * its own listener pair. Every call reports through callbacks, with failures delivered as an
 * IMError.
 */
package nsp.im.client.api;

import java.util.List;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.ContactData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.UserData;

public interface ContactService {

    void searchUsers(String keywords, IMCallback1<List<UserData>> onSuccess, IMCallback1<IMError> onError);

    void queryUser(int id, IMCallback1<UserData> onSuccess, IMCallback1<IMError> onError);

    void getContacts(IMCallback1<List<ContactData>> onSuccess, IMCallback1<IMError> onError);

    void addContact(int id, String message, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Request listeners receive a UserData and a String.
     */
    void addContactRequestListener(IMCallback2<UserData, String> listener);

    void removeContactRequestListener(IMCallback2<UserData, String> listener);

    /**
     * The accepted flag and message here match the Boolean and String that response listeners
     * receive beside a UserData.
     */
    void replyContactRequest(int id, boolean accepted, String message, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Listeners of this type are added and removed in pairs with removeContactResponseListener.
     */
    void addContactResponseListener(IMCallback3<UserData, Boolean, String> listener);

    void removeContactResponseListener(IMCallback3<UserData, Boolean, String> listener);

    void deleteContact(int id, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void setContactRemark(int id, String remark, IMCallback0 onSuccess, IMCallback1<IMError> onError);

}
