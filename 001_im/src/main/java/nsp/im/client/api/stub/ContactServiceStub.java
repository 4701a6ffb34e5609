/*
 * Implements ContactService with empty method bodies throughout. No handler or rescuer is ever
 * called, and neither request nor response listeners are stored, so add and remove calls have no
 * lasting effect and no listener ever hears of a request or reply made through this class.
 */
package nsp.im.client.api.stub;

import java.util.List;

import nsp.im.client.api.ContactService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.ContactData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.UserData;

/**
 * Stub for contact service
 */
public class ContactServiceStub implements ContactService {
    @Override
    public void searchUsers(String query, IMCallback1<List<UserData>> handler,
                            IMCallback1<IMError> rescuer) {

    }

    @Override
    public void queryUser(int userId, IMCallback1<UserData> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void getContacts(IMCallback1<List<ContactData>> handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * The target user id and message are ignored, so no request ever reaches any request listener.
     */
    @Override
    public void addContact(int userID, String message, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addContactRequestListener(IMCallback2<UserData, String> listener) {

    }

    @Override
    public void removeContactRequestListener(IMCallback2<UserData, String> listener) {

    }

    /**
     * The accepted flag and message are ignored, so no response listener sees the reply.
     */
    @Override
    public void replyContactRequest(int userID, boolean accepted, String message, IMCallback0 handler,
                                    IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addContactResponseListener(IMCallback3<UserData, Boolean, String> listener) {

    }

    @Override
    public void removeContactResponseListener(IMCallback3<UserData, Boolean, String> listener) {

    }

    @Override
    public void deleteContact(int userID, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * An empty or null remark is treated like any other value: it is ignored.
     */
    @Override
    public void setContactRemark(int userID, String remark, IMCallback0 handler,
                                 IMCallback1<IMError> rescuer) {

    }
}
