/*
 * Gives the client API tests one IMServer per test class on a free loopback port, plus helpers
 * that turn callbacks into futures. done, value and error adapt the API's callbacks so they
 * complete a CompletableFuture, and await blocks on it for up to 10 seconds. A failure reported
 * through a callback becomes an IMFailure exception that carries the IMError. register chains the
 * full flow on a new connected client: ask for a verification code, sign up with the code the
 * server stored, then log in to get the user id.
 */
package nsp.im.client.api;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.stubserver.IMServer;

/**
 * Starts the stand-in server on a loopback port; callbacks complete futures that tests wait on.
 */
public abstract class ServerTestBase {
    /**
     * Counter shared by uniqueName across all tests of the class.
     */
    private static final AtomicInteger names = new AtomicInteger();
    protected static IMServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which newClient later reads back through
        // getPort().
        server = new IMServer(0);
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    /** A user who signed up and logged in on a connected client. */
    protected static class User {
        public final IMApiRootCore api;
        public final String name;
        public final String password;
        public final int id;

        User(IMApiRootCore api, String name, String password, int id) {
            this.api = api;
            this.name = name;
            this.password = password;
            this.id = id;
        }
    }

    protected static IMApiRootCore newClient() {
        // The client connects to the server's actual port and is given IMServer.publicKey().
        return new IMApiRootCore(new InetSocketAddress("127.0.0.1", server.getPort()), IMServer.publicKey());
    }

    protected static IMApiRootCore connectedClient() throws Exception {
        IMApiRootCore api = newClient();
        CompletableFuture<Object> f = new CompletableFuture<>();
        // The connect failure callback takes no argument, so it fails the future with an
        // AssertionError instead of an IMFailure.
        api.getConnectionService().connect(done(f), () -> f.completeExceptionally(new AssertionError("connect failed")));
        await(f);
        return api;
    }

    protected static String uniqueName(String prefix) {
        // The counter keeps names apart within one run, and the nanoTime suffix (0 to 99999) keeps
        // them apart between runs; "ma" might become "ma3_41827".
        return prefix + names.incrementAndGet() + "_" + System.nanoTime() % 100000;
    }

    /** Gets a code by email, signs up with it and logs in. */
    protected static User register(String prefix) throws Exception {
        IMApiRootCore api = connectedClient();
        String name = uniqueName(prefix);
        AuthService auth = api.getAuthService();
        CompletableFuture<Object> code = new CompletableFuture<>();
        // The code must be requested first, because server.getCode(name) below reads the code the
        // server made for this name.
        auth.getVerificationCode(name, true, "", name + "@example.org", done(code), error(code));
        await(code);
        CompletableFuture<Object> signedUp = new CompletableFuture<>();
        auth.signUp(name, "secret", "nick " + name, new byte[] {1, 2}, "", name + "@example.org",
                server.getCode(name), done(signedUp), error(signedUp));
        await(signedUp);
        CompletableFuture<Integer> id = new CompletableFuture<>();
        auth.logIn(name, "secret", value(id), error(id));
        return new User(api, name, "secret", await(id));
    }

    protected static IMCallback0 done(CompletableFuture<Object> f) {
        return () -> f.complete(Boolean.TRUE);
    }

    protected static <T> IMCallback1<T> value(CompletableFuture<T> f) {
        return f::complete;
    }

    protected static IMCallback1<IMError> error(CompletableFuture<?> f) {
        return e -> f.completeExceptionally(new IMFailure(e));
    }

    protected static <T> T await(CompletableFuture<T> f) throws Exception {
        try {
            return f.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps the cause so that an IMFailure or AssertionError from a callback is thrown
            // as itself; a timeout is thrown as TimeoutException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Waits for the call to fail and returns its IMError. */
    protected static IMError awaitError(CompletableFuture<?> f) throws Exception {
        try {
            // A successful completion falls through to the AssertionError below, as does a failure
            // of any kind other than IMFailure; a timeout is thrown as TimeoutException.
            f.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IMFailure)
                return ((IMFailure) e.getCause()).error;
        }
        throw new AssertionError("expected an IMError");
    }

    static class IMFailure extends Exception {
        final IMError error;

        IMFailure(IMError error) {
            // The exception message is the error's enum name, so a failed await shows which
            // IMError came back.
            super(error.name());
            this.error = error;
        }
    }
}
