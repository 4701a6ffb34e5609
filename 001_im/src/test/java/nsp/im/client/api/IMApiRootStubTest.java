/*
 * Checks that each service reached through IMApiRootStub accepts a call and invokes none of its
 * callbacks. Every callback bumps one shared counter, so a count of zero once all six calls have
 * returned shows that nothing was called back.
 */
package nsp.im.client.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;

class IMApiRootStubTest {
    final AtomicInteger calls = new AtomicInteger();
    final IMCallback0 c0 = calls::incrementAndGet;

    <T> IMCallback1<T> c1() {
        return x -> calls.incrementAndGet();
    }

    @Test
    void stubServicesCallNothingBack() {
        IMApiRoot root = new IMApiRootStub();
        root.getConnectionService().connect(c0, c0);
        root.getAuthService().logIn("u", "p", c1(), c1());
        root.getAccountService().changeNickname("n", c0, c1());
        root.getContactService().queryUser(1, c1(), c1());
        root.getGroupService().createGroup("g", c1(), c1());
        root.getMessageService().getOfflineMessages(c0, c1());
        assertEquals(0, calls.get());
    }
}
