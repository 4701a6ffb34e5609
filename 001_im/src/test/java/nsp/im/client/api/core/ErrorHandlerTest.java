/*
 * Sends four finished responses through one ErrorHandler and checks where each goes. Business
 * errors listed at construction reach the rescuer, other business errors are only logged, a
 * response with neither body nor code reaches the rescuer as BAD_NETWORK, and a plain reply
 * reaches neither.
 */
package nsp.im.client.api.core;

import static nsp.im.client.api.data.IMError.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.*;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.data.IMError;
import nsp.im.packet.ErrorCodes;
import nsp.im.proto.CompletedResponse;

class ErrorHandlerTest {
    @Test
    void listedErrorsReachRescuerOthersAreLoggedNetworkIsBadNetwork() {
        List<IMError> rescued = new ArrayList<>();
        List<LogRecord> logged = new ArrayList<>();
        Handler capture = new Handler() {
            public void publish(LogRecord r) { logged.add(r); }
            public void flush() {}
            public void close() {}
        };
        // The handler is attached to the logger named after ErrorHandler and removed in the
        // finally block, so captured records do not leak into other tests.
        Logger log = Logger.getLogger(ErrorHandler.class.getName());
        log.addHandler(capture);
        try {
            // INVALID_CONTACT is left off this list on purpose, so it takes the logging path.
            ErrorHandler h = new ErrorHandler(rescued::add, INVALID_CREDENTIAL, NO_SUCH_USER);
            h.handle(CompletedResponse.of(null, ErrorCodes.INVALID_CREDENTIAL));
            h.handle(CompletedResponse.of(null, ErrorCodes.INVALID_CONTACT));
            // No response and no error code stands for a network failure, which is rescued as
            // BAD_NETWORK even though BAD_NETWORK is not in the list.
            h.handle(CompletedResponse.of(null, null));
            h.handle(CompletedResponse.of("reply", null));
        } finally {
            log.removeHandler(capture);
        }
        assertEquals(List.of(INVALID_CREDENTIAL, BAD_NETWORK), rescued);
        // Only the unlisted INVALID_CONTACT is logged; the rescued errors and the plain reply add
        // no records.
        assertEquals(1, logged.size());
    }
}
