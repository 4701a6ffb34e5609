/*
 * Drives the asynchronous client API one step at a time. await hands each call a fresh
 * CompletableFuture, which the success callback completes and the error callback, made by rescuer,
 * fails; await then blocks for up to ten seconds. The connection must succeed before any service
 * call, and log-in must succeed before contacts or messages. Both listeners are registered before
 * connecting.
 */
package nsp.im.client.api.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import nsp.im.client.api.IMApiRoot;
import nsp.im.client.api.IMApiRootCore;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.ContactData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.RecipientType;

/**
 * The library's start: connects to an IM server, logs in (or signs up with the verification code
 * the server sends), lists contacts, sends one text message to the first contact, prints what
 * arrives and disconnects.
 * Arguments: host port server-public-key-hex username password
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Exactly five arguments are required; otherwise the program exits with status 2 before it
        // touches the network.
        if (args.length != 5) {
            System.err.println("usage: Example host port server-public-key-hex username password");
            System.exit(2);
        }
        String username = args[3];
        String password = args[4];
        // The third argument is the server key as hex digits, parsed to raw bytes; a malformed
        // string makes parseHex throw.
        IMApiRoot api = new IMApiRootCore(new InetSocketAddress(args[0], Integer.parseInt(args[1])),
                HexFormat.of().parseHex(args[2]));

        api.getConnectionService().addNetworkListener((NetworkCallback) status -> System.out.println("network: " + status));
        api.getMessageService().addTextMessageListener((TextMsgCallback) (info, text) ->
                System.out.println("message from user " + info.getSenderId() + ": " + text));
        // Object is given explicitly because the future's value is only a completion flag. A
        // failed connect surfaces as an ExecutionException from await and ends main.
        Example.<Object>await(f -> api.getConnectionService().connect(() -> f.complete(true),
                () -> f.completeExceptionally(new IllegalStateException("cannot connect to " + args[0] + ":" + args[1]))));

        Integer userId;
        try {
            // Only an ExecutionException, raised when rescuer fails the future, switches to
            // sign-up. A timeout throws TimeoutException instead and ends main.
            userId = await(f -> api.getAuthService().logIn(username, password, (LogInCallback) f::complete, rescuer(f)));
        } catch (ExecutionException e) {
            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("log-in failed (" + e.getCause().getMessage() + "); signing up " + username);
            System.out.print("e-mail address: ");
            String email = stdin.readLine();
            // A code is requested before signing up; the true flag and the empty string are passed
            // as they stand, with the e-mail address read from standard input.
            Example.<Object>await(f -> api.getAuthService().getVerificationCode(username, true, "", email,
                    () -> f.complete(true), rescuer(f)));
            System.out.print("verification code sent to " + email + ": ");
            String code = stdin.readLine();
            // The username doubles as the nickname and the avatar is empty. After sign-up, a
            // second log-in fetches the user id.
            Example.<Object>await(f -> api.getAuthService().signUp(username, password, username, new byte[0], "", email,
                    code, () -> f.complete(true), rescuer(f)));
            userId = await(f -> api.getAuthService().logIn(username, password, (LogInCallback) f::complete, rescuer(f)));
        }
        System.out.println("logged in as " + username + ", user id " + userId);

        List<ContactData> contacts = await(f -> api.getContactService().getContacts((ContactListCallback) f::complete, rescuer(f)));
        System.out.println(contacts.size() + " contact(s)");
        for (ContactData contact : contacts)
            System.out.println("  " + contact.getId() + " " + contact.getUsername() + " (" + contact.getNickname() + ")");
        // Only the first contact gets a message; with no contacts nothing is sent.
        if (!contacts.isEmpty()) {
            ContactData to = contacts.get(0);
            // The callback's time argument is dropped; only the message id completes the future.
            Long messageId = await(f -> api.getMessageService().sendTextMessage(RecipientType.CONTACT, to.getId(),
                    "hello from " + username, (MsgSentCallback) (id, time) -> f.complete(id), rescuer(f)));
            System.out.println("sent message " + messageId + " to " + to.getUsername());
        }

        Example.<Object>await(f -> api.getMessageService().getOfflineMessages(() -> f.complete(true), rescuer(f)));
        // The two-second pause leaves time for offline messages to reach the text listener and be
        // printed before disconnecting.
        Thread.sleep(2000);
        api.getConnectionService().disconnect();
        System.exit(0);
    }

    /**
     * Runs call on the current thread with a new future, then blocks until a callback completes
     * it. get throws ExecutionException on failure and TimeoutException after ten seconds.
     */
    private static <T> T await(Consumer<CompletableFuture<T>> call) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        call.accept(f);
        return f.get(10, TimeUnit.SECONDS);
    }

    /**
     * Turns an IMError into a failed future whose message is the enum name, which the sign-up path
     * prints.
     */
    private static IMCallback1<IMError> rescuer(CompletableFuture<?> f) {
        return error -> f.completeExceptionally(new IllegalStateException(error.name()));
    }
}
