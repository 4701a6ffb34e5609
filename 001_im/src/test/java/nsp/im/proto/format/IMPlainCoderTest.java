/*
 * Round-trips IM packets through IMPlainCoder using the registry filled by registerKnownTypes.
 * rt() encodes a packet with id 77 and decodes it. It then checks the type, that the decoded
 * packet encodes to the very same bytes, and, when wireLength is above 0, the exact frame length.
 * The expected lengths are sums: an 11-byte header, which the error-status test confirms on its
 * own, plus one term for each body field in order.
 */
package nsp.im.proto.format;

import static java.nio.charset.StandardCharsets.UTF_8;
import static nsp.im.packet.KnownPackets.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.*;
import nsp.common.ArraySegment;
import nsp.im.packet.auth.*;
import nsp.im.packet.contact.*;
import nsp.im.packet.group.InviteMembersPacket;
import nsp.im.packet.message.*;
import nsp.im.packet.user.*;
import nsp.im.proto.*;
import org.junit.jupiter.api.Test;

class IMPlainCoderTest {
    PacketRegistry registry = new PacketRegistry();
    IMPlainCoder coder = new IMPlainCoder(registry, new PacketWalker(), UTF_8);

    {
        registerKnownTypes(registry);
    }

    /** Round trip: the decoded packet (id, flag, status, body) must encode to the same bytes. */
    Object rt(PacketType type, boolean response, int status, Object body, int wireLength) throws IOException {
        ArraySegment data = coder.encode(new IMPacket(type, 77, response, (short) status, body));
        IMPacket got = coder.decode(data);
        assertSame(type, got.getType());
        // Comparing the re-encoded bytes checks every field at once without equals() on the packet
        // classes.
        assertArrayEquals(data.getCopy(), coder.encode(got).getCopy());
        if (wireLength > 0)
            assertEquals(wireLength, data.getLength());
        return got.getBody();
    }

    @Test
    void bodiesOfEveryFieldFormRoundTrip() throws IOException {
        // The terms after the 11-byte header follow the eight constructor arguments in order.
        rt(SIGN_UP, false, 0, new SignUpPacket(new byte[16], "alice", new byte[32], "Al",
                new byte[] {1, 2, 3}, "13800000000", "a@b.c", "1234"), 11 + 16 + 9 + 32 + 6 + 7 + 11 + 9 + 4);
        rt(REPLY_REQUEST, false, 0, new ReplyRequestPacket(4, (short) 1, "ok"), 11 + 4 + 2 + 2 + 2);
        // The list is wrapped in an ArrayList.
        rt(INVITE_MEMBERS, false, 0, new InviteMembersPacket(3, new ArrayList<>(List.of(5, 6))), 11 + 4 + 4 + 8);
        UserElem u = new UserElem();
        u.username = "bob";
        u.avatar = new byte[] {7};
        ContactsPacket.ContactInfo info = new ContactsPacket.ContactInfo();
        info.data = new ContactElem();
        info.data.remark = "friend";
        info.data.data = u;
        ContactsPacket c = new ContactsPacket();
        c.contacts = new ArrayList<>(List.of(info, info));
        // The same info object is listed twice, so after the 11-byte header and 4 more bytes come
        // two identical 30-byte entries.
        rt(GET_CONTACTS, true, 0, c, 11 + 4 + 2 * (4 + 10 + 7 + 4 + 5));
        // A wire length of 0 skips the length check, so this packet is only round-tripped.
        rt(SEND_FILE2, false, 0, new FileBlockPacket(new MessageHeader(1, 2, 3, 4, 5), "f", 6, new byte[] {9}), 0);
    }

    @Test
    void requestAndResponseOfOneTypeDecodeToTheirClasses() throws IOException {
        assertInstanceOf(LogInPacket.class, rt(LOG_IN, false, 0, new LogInPacket(new byte[16], "c", new byte[32]), 0));
        assertEquals(42, ((UserIdPacket) rt(LOG_IN, true, 0, new UserIdPacket(42), 0)).userId);
    }

    @Test
    void errorStatusCarriesNoBody() throws IOException {
        // A response with status 3 has a null body and encodes to just the 11-byte header.
        assertNull(rt(LOG_IN, true, 3, null, 11));
    }

    @Test
    void typesSharingAClassKeepTheirOwnType() throws IOException {
        SendTextPacket t = new SendTextPacket(new MessageHeader(1, 2, 0, 3, 4), "hi");
        // SEND_TEXT and RECV_TEXT share the body class SendTextPacket; assertSame in rt() checks
        // that each decodes back to its own type.
        rt(SEND_TEXT, false, 0, t, 0);
        rt(RECV_TEXT, false, 0, t, 0);
    }
}
