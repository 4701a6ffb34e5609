/*
 * Tests the account operations against a running test server. Each test registers a fresh user,
 * makes a change through the account service, and checks it by a separate read: querying the user
 * through the contact service, or logging in on a new client. call turns a callback-style account
 * operation into a future by passing it the base class's done and error adapters, and query reads
 * the user's own record the same way.
 */
package nsp.im.client.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.UserData;

class AccountServiceTest extends ServerTestBase {
    /**
     * Lets each test pass a lambda naming one AccountService method, while call supplies the
     * service and the two callbacks.
     */
    interface Call {
        void run(AccountService account, IMCallback0 ok, IMCallback1<IMError> err);
    }

    static CompletableFuture<Object> call(User u, Call c) {
        CompletableFuture<Object> f = new CompletableFuture<>();
        c.run(u.api.getAccountService(), done(f), error(f));
        return f;
    }

    static UserData query(User u) throws Exception {
        CompletableFuture<UserData> f = new CompletableFuture<>();
        u.api.getContactService().queryUser(u.id, value(f), error(f));
        return await(f);
    }

    @Test
    void changeNickname() throws Exception {
        User u = register("nick");
        await(call(u, (a, ok, err) -> a.changeNickname("Neo", ok, err)));
        // The nickname is read back from the server, not from the client that set it.
        assertEquals("Neo", query(u).getNickname());
    }

    @Test
    void changeAvatar() throws Exception {
        User u = register("avatar");
        await(call(u, (a, ok, err) -> a.changeAvatar(new byte[] {7, 8, 9}, ok, err)));
        assertArrayEquals(new byte[] {7, 8, 9}, query(u).getAvatar());
    }

    @Test
    void changePasswordChecksTheOldOne() throws Exception {
        User u = register("pw");
        // The wrong old password is tried first, so the later success shows the old password
        // really is checked.
        assertEquals(IMError.INVALID_CREDENTIAL,
                awaitError(call(u, (a, ok, err) -> a.changePassword(u.name, "wrong", "new", ok, err))));
        await(call(u, (a, ok, err) -> a.changePassword(u.name, u.password, "new", ok, err)));
        // Logging in on a fresh client with the new password and getting the same id shows the
        // server stored the change.
        CompletableFuture<Integer> id = new CompletableFuture<>();
        connectedClient().getAuthService().logIn(u.name, "new", value(id), error(id));
        assertEquals(u.id, await(id));
    }

    @Test
    void requestVerifierChangeSendsACode() throws Exception {
        User u = register("req");
        await(call(u, (a, ok, err) -> a.requestVerifierChange(true, false, ok, err)));
        // The stub server exposes the last code it issued for a username; the test checks the
        // four-digit format.
        assertTrue(server.getCode(u.name).matches("\\d{4}"));
    }

    @Test
    void changeVerifierWithTheCode() throws Exception {
        User u = register("verifier");
        await(call(u, (a, ok, err) -> a.requestVerifierChange(true, false, ok, err)));
        // wrong always differs from code: if code is 0000, wrong is 1111, otherwise it is 0000.
        String code = server.getCode(u.name), wrong = code.equals("0000") ? "1111" : "0000";
        await(call(u, (a, ok, err) -> a.changeVerifier("13900139000", "", code, ok, err)));
        assertEquals(IMError.INVALID_CREDENTIAL,
                awaitError(call(u, (a, ok, err) -> a.changeVerifier("13900139000", "", wrong, ok, err))));
        // A request with the other flag set also succeeds after the verifier has been changed.
        await(call(u, (a, ok, err) -> a.requestVerifierChange(false, true, ok, err)));
    }
}
