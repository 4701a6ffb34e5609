/*
 * Implements IMApiRoot with stub services and needs no address or key. Unlike IMApiRootCore, every
 * getter constructs a new stub on each call, so two calls to the same getter return distinct
 * objects.
 */
package nsp.im.client.api;

import nsp.im.client.api.stub.AccountServiceStub;
import nsp.im.client.api.stub.AuthServiceStub;
import nsp.im.client.api.stub.ConnectionServiceStub;
import nsp.im.client.api.stub.ContactServiceStub;
import nsp.im.client.api.stub.GroupServiceStub;
import nsp.im.client.api.stub.MessageServiceStub;

public class IMApiRootStub implements IMApiRoot {

    /**
     * A new stub is created on each call; nothing is cached in this class.
     */
    @Override
    public AccountService getAccountService() {
        return new AccountServiceStub();
    }

    @Override
    public AuthService getAuthService() {
        return new AuthServiceStub();
    }

    @Override
    public ContactService getContactService() {
        return new ContactServiceStub();
    }

    @Override
    public ConnectionService getConnectionService() {
        return new ConnectionServiceStub();
    }

    @Override
    public GroupService getGroupService() {
        return new GroupServiceStub();
    }

    @Override
    public MessageService getMessageService() {
        return new MessageServiceStub();
    }

}
