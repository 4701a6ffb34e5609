/*
 * Runs message sending, listening and downloading between real clients against the server that
 * ServerTestBase starts. Most tests first make two users contacts through contacts(). They then
 * send text, file or image messages and collect what the receiver's listeners report into blocking
 * queues. next() reads those queues with a timeout, so a missing delivery fails the test instead
 * of hanging it. Senders go through send(), which waits for the (id, time) success callback and
 * returns the message id for a later download.
 */
package nsp.im.client.api;

import static nsp.im.client.api.data.RecipientType.CONTACT;
import static nsp.im.client.api.data.RecipientType.GROUP;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.data.IMError;

class MessageServiceTest extends ServerTestBase {
    @TempDir
    Path dir;

    /**
     * Wraps any send call that takes an (id, time) success callback and an error callback, so the
     * one send() helper can run text, file and image sends alike.
     */
    interface Send {
        void to(IMCallback2<Long, Long> ok, IMCallback1<IMError> err);
    }

    /** Two users; A asks B, B accepts, and A hears the reply. */
    private static User[] contacts() throws Exception {
        // The listener is added before the request is made, so a reply that comes back quickly is
        // not missed; the method returns only after B's acceptance has reached A as ok = true.
        User a = register("ma"), b = register("mb");
        CompletableFuture<Boolean> reply = new CompletableFuture<>();
        a.api.getContactService().addContactResponseListener((u, ok, m) -> reply.complete(ok));
        CompletableFuture<Object> asked = new CompletableFuture<>(), answered = new CompletableFuture<>();
        a.api.getContactService().addContact(b.id, "hi", done(asked), error(asked));
        await(asked);
        b.api.getContactService().replyContactRequest(a.id, true, "ok", done(answered), error(answered));
        await(answered);
        assertTrue(await(reply));
        return new User[] {a, b};
    }

    private static MessageService msg(User u) {
        return u.api.getMessageService();
    }

    /** Runs a send, checks that a time came back and returns the message id. */
    private static long send(Send s) throws Exception {
        CompletableFuture<long[]> f = new CompletableFuture<>();
        // The id and time both come from one success callback, so they travel together in a
        // two-element array.
        s.to((id, time) -> f.complete(new long[] {id, time}), error(f));
        long[] idTime = await(f);
        assertTrue(idTime[1] > 0, "time");
        return idTime[0];
    }

    private static <T> T next(BlockingQueue<T> q) throws InterruptedException {
        // Returns null after 10 seconds with nothing queued, so an equality check on the result
        // fails rather than waiting forever.
        return q.poll(10, TimeUnit.SECONDS);
    }

    private static byte[] bytes(int n) {
        // The Random is seeded with n, so bytes(5000) gives the same content on every call, and a
        // test can rebuild the expected data instead of keeping the sent array.
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    @Test
    void textReachesContactAndGroupButNotANonContact() throws Exception {
        User[] ab = contacts();
        // C is registered but never made a contact of A, so it can later show that a direct send
        // to a non-contact fails while a group send still reaches it.
        User a = ab[0], b = ab[1], c = register("mc");
        BlockingQueue<String> toB = new LinkedBlockingQueue<>(), toC = new LinkedBlockingQueue<>();
        msg(b).addTextMessageListener((i, t) -> toB.add(i.getRecipientType() + " " + i.getSenderId() + " " + t));
        msg(c).addTextMessageListener((i, t) -> toC.add(i.getRecipientType() + " " + i.getSenderId() + " " + t));

        send((ok, err) -> msg(a).sendTextMessage(CONTACT, b.id, "hello", ok, err));
        assertEquals("CONTACT " + a.id + " hello", next(toB));

        CompletableFuture<Integer> g = new CompletableFuture<>();
        a.api.getGroupService().createGroup("team", value(g), error(g));
        int group = await(g);
        CompletableFuture<List<Integer>> invited = new CompletableFuture<>();
        // Both B and C must be members before the group send, since next(toC) below expects C to
        // receive it.
        a.api.getGroupService().inviteMembers(group, List.of(b.id, c.id), value(invited), error(invited));
        await(invited);
        send((ok, err) -> msg(a).sendTextMessage(GROUP, group, "all", ok, err));
        assertEquals("GROUP " + a.id + " all", next(toB));
        assertEquals("GROUP " + a.id + " all", next(toC));

        CompletableFuture<Long> stranger = new CompletableFuture<>();
        // The success callback is still wired up, but the check expects the send to fail with
        // NOT_CONTACT.
        msg(a).sendTextMessage(CONTACT, c.id, "psst", (id, t) -> stranger.complete(id), error(stranger));
        assertEquals(IMError.NOT_CONTACT, awaitError(stranger));
    }

    @Test
    void fileListenerGetsNameAndLength() throws Exception {
        User[] ab = contacts();
        BlockingQueue<String> files = new LinkedBlockingQueue<>();
        msg(ab[1]).addFileMessageListener((i, name, len) -> files.add(i.getSenderId() + " " + name + " " + len));
        send((ok, err) -> msg(ab[0]).sendFileMessage(CONTACT, ab[1].id, "a.txt", bytes(300), ok, err));
        assertEquals(ab[0].id + " a.txt 300", next(files));
    }

    @Test
    void downloadFileGivesTheBytesBack() throws Exception {
        User[] ab = contacts();
        long id = send((ok, err) -> msg(ab[0]).sendFileMessage(CONTACT, ab[1].id, "b.bin", bytes(5000), ok, err));
        CompletableFuture<Object[]> f = new CompletableFuture<>();
        msg(ab[1]).downloadFile(CONTACT, id, (i, name, data) -> f.complete(new Object[] {i.getId(), name, data}), error(f));
        Object[] got = await(f);
        assertEquals(id, got[0]);
        assertEquals("b.bin", got[1]);
        assertArrayEquals(bytes(5000), (byte[]) got[2]);
    }

    @Test
    void sendFileMessage2SendsBlocksOf4096() throws Exception {
        User[] ab = contacts();
        File file = dir.resolve("c.bin").toFile();
        Files.write(file.toPath(), bytes(10000));
        BlockingQueue<String> files = new LinkedBlockingQueue<>(), progress = new LinkedBlockingQueue<>();
        msg(ab[1]).addFileMessageListener((i, name, len) -> files.add(name + " " + len));
        send((ok, err) -> msg(ab[0]).sendFileMessage2(CONTACT, ab[1].id, file, (off, len) -> progress.add(off + "+" + len), ok, err));
        // The progress queue is copied without waiting once send() has returned, so every progress
        // callback must come before the success callback.
        assertEquals(List.of("0+4096", "4096+4096", "8192+1808"), List.copyOf(progress));
        assertEquals("c.bin 10000", next(files));
    }

    @Test
    void sendFileMessage2WithAMissingPathGivesIoError() throws Exception {
        User[] ab = contacts();
        File missing = dir.resolve("missing.bin").toFile();
        CompletableFuture<Long> f = new CompletableFuture<>();
        msg(ab[0]).sendFileMessage2(CONTACT, ab[1].id, missing, (off, len) -> {}, (id, t) -> f.complete(id), error(f));
        assertEquals(IMError.IO_ERROR, awaitError(f));
        // A failed read of the source must not leave a file behind at that path.
        assertFalse(missing.exists());
    }

    @Test
    void downloadFile2WritesTheFile() throws Exception {
        User[] ab = contacts();
        long id = send((ok, err) -> msg(ab[0]).sendFileMessage(CONTACT, ab[1].id, "d.bin", bytes(10000), ok, err));
        Path target = dir.resolve("d.bin");
        // The target is first filled with 12000 bytes; after the 10000-byte download it must hold
        // exactly the new bytes, so the old content is replaced and not just overwritten from the
        // start.
        Files.write(target, bytes(12000));
        BlockingQueue<Integer> lengths = new LinkedBlockingQueue<>();
        CompletableFuture<Object> finished = new CompletableFuture<>();
        msg(ab[1]).downloadFile2(CONTACT, id, target.toFile(), (off, len) -> lengths.add(len), done(finished), error(finished));
        await(finished);
        assertArrayEquals(bytes(10000), Files.readAllBytes(target));
        // The per-block lengths reported as progress must add up to the whole file.
        assertEquals(10000, lengths.stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    void downloadFile2IntoADirectoryGivesIoErrorAndNoFinish() throws Exception {
        User[] ab = contacts();
        long id = send((ok, err) -> msg(ab[0]).sendFileMessage(CONTACT, ab[1].id, "e.bin", bytes(300), ok, err));
        CompletableFuture<Object> failed = new CompletableFuture<>(), finished = new CompletableFuture<>();
        msg(ab[1]).downloadFile2(CONTACT, id, dir.toFile(), (off, len) -> {}, done(finished), error(failed));
        assertEquals(IMError.IO_ERROR, awaitError(failed));
        // Checked as soon as the error arrives: a download that fails on its target must not also
        // report completion.
        assertFalse(finished.isDone());
    }

    @Test
    void imageListenerGetsTheThumbnail() throws Exception {
        User[] ab = contacts();
        BlockingQueue<byte[]> thumbs = new LinkedBlockingQueue<>();
        msg(ab[1]).addImageMessageListener((i, thumb) -> thumbs.add(thumb));
        send((ok, err) -> msg(ab[0]).sendImageMessage(CONTACT, ab[1].id, "e.png", bytes(900), bytes(30), ok, err));
        assertArrayEquals(bytes(30), next(thumbs));
    }

    @Test
    void downloadImageGivesNameAndImage() throws Exception {
        User[] ab = contacts();
        long id = send((ok, err) -> msg(ab[0]).sendImageMessage(CONTACT, ab[1].id, "f.png", bytes(900), bytes(30), ok, err));
        CompletableFuture<Object[]> f = new CompletableFuture<>();
        msg(ab[1]).downloadImage(CONTACT, id, (i, name, image) -> f.complete(new Object[] {name, image}), error(f));
        Object[] got = await(f);
        assertEquals("f.png", got[0]);
        assertArrayEquals(bytes(900), (byte[]) got[1]);
    }

    @Test
    void offlineTextArrivesOnlyAfterGetOfflineMessages() throws Exception {
        User[] ab = contacts();
        User a = ab[0], b = ab[1];
        BlockingQueue<String> toB = new LinkedBlockingQueue<>();
        msg(b).addTextMessageListener((i, t) -> toB.add(t));
        CompletableFuture<Object> out = new CompletableFuture<>(), offline = new CompletableFuture<>();
        b.api.getAuthService().logOut(done(out), error(out));
        await(out);
        send((ok, err) -> msg(a).sendTextMessage(CONTACT, b.id, "while away", ok, err));
        CompletableFuture<Integer> in = new CompletableFuture<>();
        b.api.getAuthService().logIn(b.name, "secret", value(in), error(in));
        assertEquals(b.id, await(in));
        // After logging back in, B must get nothing on its own for 500 ms; the message sent while
        // away arrives only once getOfflineMessages is called.
        assertNull(toB.poll(500, TimeUnit.MILLISECONDS));
        msg(b).getOfflineMessages(done(offline), error(offline));
        await(offline);
        assertEquals("while away", next(toB));
    }
}
