/*
 * Single entry point that hands out the six service interfaces, implemented by IMApiRootCore and
 * IMApiRootStub.
 */
package nsp.im.client.api;

public interface IMApiRoot {

    ConnectionService getConnectionService();

    AuthService getAuthService();

    AccountService getAccountService();

    ContactService getContactService();

    GroupService getGroupService();

    MessageService getMessageService();

}
