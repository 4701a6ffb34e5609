/*
 * Covers the contact service between pairs of freshly registered users: searching and querying
 * users, sending and answering contact requests with their pushed notifications, and listing,
 * deleting and annotating contacts. ok and get turn a callback-style call into a future and wait
 * on it; ok is for calls with no result and get returns the value, and both hand the error
 * callback to error(f). befriend runs a full request and acceptance, so a test can start from a
 * two-way contact.
 */
package nsp.im.client.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.ContactData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.UserData;

class ContactServiceTest extends ServerTestBase {

    /**
     * op receives the success and error callbacks for one operation; the wait ends when the future
     * settles.
     */
    static void ok(BiConsumer<IMCallback0, IMCallback1<IMError>> op) throws Exception {
        CompletableFuture<Object> f = new CompletableFuture<>();
        op.accept(done(f), error(f));
        await(f);
    }

    static <T> T get(BiConsumer<IMCallback1<T>, IMCallback1<IMError>> op) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        op.accept(value(f), error(f));
        return await(f);
    }

    private static ContactService cs(User u) {
        return u.api.getContactService();
    }

    private static List<ContactData> contacts(User u) throws Exception {
        // The method reference fits get because getContacts takes only the two callbacks.
        return get(cs(u)::getContacts);
    }

    /** a asks, b accepts. */
    private static void befriend(User a, User b) throws Exception {
        ok((d, e) -> cs(a).addContact(b.id, "hi", d, e));
        ok((d, e) -> cs(b).replyContactRequest(a.id, true, "welcome", d, e));
    }

    @Test
    void searchUsers() throws Exception {
        User a = register("search");
        List<UserData> found = get((v, e) -> cs(a).searchUsers(a.name, v, e));
        // Searching by the full username is expected to match exactly one user.
        assertEquals(1, found.size());
        assertEquals(a.id, found.get(0).getId());
        assertEquals(a.name, found.get(0).getUsername());
    }

    @Test
    void queryUser() throws Exception {
        User a = register("query"), b = register("query");
        UserData u = get((v, e) -> cs(a).queryUser(b.id, v, e));
        assertEquals(b.name, u.getUsername());
        // The expected nickname is "nick " followed by the username, the form users are registered
        // with.
        assertEquals("nick " + b.name, u.getNickname());
        CompletableFuture<UserData> f = new CompletableFuture<>();
        // Integer.MAX_VALUE serves as an id that no registered user is expected to hold.
        cs(a).queryUser(Integer.MAX_VALUE, value(f), error(f));
        assertEquals(IMError.NO_SUCH_USER, awaitError(f));
    }

    @Test
    void addContact() throws Exception {
        User a = register("add"), b = register("add");
        CompletableFuture<List<Object>> req = new CompletableFuture<>();
        // The listener completes req with the requesting user and the message, so the test waits
        // for the push instead of polling.
        cs(b).addContactRequestListener((u, m) -> req.complete(List.of(u, m)));
        ok((d, e) -> cs(a).addContact(b.id, "hello b", d, e));
        List<Object> r = await(req);
        assertEquals(a.id, ((UserData) r.get(0)).getId());
        assertEquals(a.name, ((UserData) r.get(0)).getUsername());
        assertEquals("hello b", r.get(1));
    }

    @Test
    void replyContactRequest() throws Exception {
        User a = register("reply"), b = register("reply");
        CompletableFuture<List<Object>> res = new CompletableFuture<>();
        // Registered before befriend runs, so the response push cannot arrive before anyone
        // listens.
        cs(a).addContactResponseListener((u, yes, m) -> res.complete(List.of(u, yes, m)));
        befriend(a, b);
        List<Object> r = await(res);
        assertEquals(b.id, ((UserData) r.get(0)).getId());
        // Elements 1 and 2 are the accept flag and the reply message.
        assertEquals(List.of(true, "welcome"), r.subList(1, 3));
        // Both sides list each other, so acceptance makes the contact two-way.
        assertEquals(b.id, contacts(a).get(0).getId());
        assertEquals(a.id, contacts(b).get(0).getId());
    }

    @Test
    void getContacts() throws Exception {
        User a = register("list"), b = register("list");
        befriend(a, b);
        List<ContactData> list = contacts(a);
        assertEquals(1, list.size());
        ContactData c = list.get(0);
        assertEquals(b.id, c.getId());
        assertEquals(b.name, c.getUsername());
        assertEquals("nick " + b.name, c.getNickname());
        // Avatar 1,2 is the avatar users are registered with; the remark is empty because none was
        // set.
        assertArrayEquals(new byte[] {1, 2}, c.getAvatar());
        assertEquals("", c.getRemark());
    }

    @Test
    void deleteContact() throws Exception {
        User a = register("del"), b = register("del");
        befriend(a, b);
        ok((d, e) -> cs(a).deleteContact(b.id, d, e));
        assertTrue(contacts(a).isEmpty());
        // The deletion is removed from both users' lists, not only the one who deleted.
        assertTrue(contacts(b).isEmpty());
        CompletableFuture<Object> f = new CompletableFuture<>();
        cs(a).deleteContact(b.id, done(f), error(f));
        // A second delete of the same contact fails with NOT_CONTACT, showing the first took
        // effect.
        assertEquals(IMError.NOT_CONTACT, awaitError(f));
    }

    @Test
    void setContactRemark() throws Exception {
        User a = register("remark"), b = register("remark");
        befriend(a, b);
        ok((d, e) -> cs(a).setContactRemark(b.id, "pal", d, e));
        // The remark is set by a and read back from a's own contact list.
        assertEquals("pal", contacts(a).get(0).getRemark());
    }
}
