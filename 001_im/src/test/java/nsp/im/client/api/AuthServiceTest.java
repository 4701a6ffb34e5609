/*
 * Exercises the authentication service end to end against the test server: verification codes,
 * sign-up, login by password or by password hash, password reset, logout, and being kicked off by
 * a second login. code asks for a code for a name, by email with an address built from the name
 * when email is true, else by the given phone, then reads the code back from the server. logIn
 * runs on a brand-new connected client, so it never shares a session with the registered user's
 * client.
 */
package nsp.im.client.api;

import static nsp.im.client.api.data.IMError.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.KickOffReason;
import nsp.im.client.sm.SM3HashEngine;

class AuthServiceTest extends ServerTestBase {
    static String code(AuthService auth, String name, boolean email, String phone) throws Exception {
        CompletableFuture<Object> f = new CompletableFuture<>();
        // The email argument is left empty when the phone route is chosen.
        auth.getVerificationCode(name, email, phone, email ? name + "@example.org" : "", done(f), error(f));
        await(f);
        // Read only after the request completes, so the server has issued the code by then.
        return server.getCode(name);
    }

    static CompletableFuture<Integer> logIn(String name, String password) throws Exception {
        CompletableFuture<Integer> id = new CompletableFuture<>();
        connectedClient().getAuthService().logIn(name, password, value(id), error(id));
        return id;
    }

    @Test
    void verificationCodeByEmailAndByPhone() throws Exception {
        AuthService auth = connectedClient().getAuthService();
        assertTrue(code(auth, uniqueName("mail"), true, "").matches("\\d{4}"));
        assertTrue(code(auth, uniqueName("phone"), false, "13800138000").matches("\\d{4}"));
    }

    @Test
    void signUpWithTakenUsernameConflicts() throws Exception {
        User u = register("taken");
        AuthService auth = connectedClient().getAuthService();
        CompletableFuture<Object> f = new CompletableFuture<>();
        // A valid fresh code is supplied, so the only ground left for refusal is the taken
        // username.
        auth.signUp(u.name, "other", "n", new byte[0], "", u.name + "@example.org",
                code(auth, u.name, true, ""), done(f), error(f));
        assertEquals(USERNAME_CONFLICT, awaitError(f));
    }

    @Test
    void logInGivesIdAndWrongPasswordIsRefused() throws Exception {
        User u = register("login");
        assertEquals(u.id, await(logIn(u.name, u.password)));
        assertEquals(INVALID_CREDENTIAL, awaitError(logIn(u.name, "wrong")));
    }

    @Test
    void logInWithPasswordHashToken() throws Exception {
        User u = register("token");
        // The token is the SM3 hash of the username followed by the password, in UTF-8; for name
        // u1 and password p it is the hash of "u1p". The server must accept it in place of the
        // password.
        byte[] token = new SM3HashEngine(StandardCharsets.UTF_8).getHash(u.name + u.password);
        CompletableFuture<Integer> id = new CompletableFuture<>();
        connectedClient().getAuthService().logIn(u.name, token, value(id), error(id));
        assertEquals(u.id, await(id));
    }

    @Test
    void resetPasswordReplacesTheOldOne() throws Exception {
        User u = register("reset");
        AuthService auth = connectedClient().getAuthService();
        CompletableFuture<Object> f = new CompletableFuture<>();
        auth.resetPassword(u.name, "fresh", "", u.name + "@example.org", code(auth, u.name, true, ""),
                done(f), error(f));
        await(f);
        assertEquals(u.id, await(logIn(u.name, "fresh")));
        // Besides the new password working, the old one must stop working.
        assertEquals(INVALID_CREDENTIAL, awaitError(logIn(u.name, u.password)));
    }

    @Test
    void logOutEndsTheSession() throws Exception {
        User u = register("out");
        CompletableFuture<Object> f = new CompletableFuture<>(), g = new CompletableFuture<>();
        u.api.getAuthService().logOut(done(f), error(f));
        await(f);
        // After logOut, an authenticated call on the same client must fail with
        // INVALID_CREDENTIAL.
        u.api.getAccountService().changeNickname("x", done(g), error(g));
        assertEquals(INVALID_CREDENTIAL, awaitError(g));
    }

    @Test
    void secondLogInKicksTheFirstClient() throws Exception {
        User u = register("kick");
        BlockingQueue<KickOffReason> heard = new LinkedBlockingQueue<>(), removed = new LinkedBlockingQueue<>();
        // Kept in a variable so the very instance that was added can be handed to
        // removeKickOffListener.
        IMCallback1<KickOffReason> gone = removed::add;
        u.api.getAuthService().addKickOffListener(heard::add);
        u.api.getAuthService().addKickOffListener(gone);
        u.api.getAuthService().removeKickOffListener(gone);
        // A login for the same user from another client is what triggers the kick on u's client.
        await(logIn(u.name, u.password));
        assertEquals(KickOffReason.LOG_IN_ELSEWHERE, heard.poll(10, TimeUnit.SECONDS));
        // The removed listener must stay silent; a short wait is enough because the kick has
        // already reached the other listener.
        assertNull(removed.poll(300, TimeUnit.MILLISECONDS));
    }
}
