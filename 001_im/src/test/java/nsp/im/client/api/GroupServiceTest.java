/*
 * Covers group management between freshly registered users: creating, inviting, listing and
 * querying groups, renaming, member names, kicking and leaving. The helpers mirror
 * ContactServiceTest: ok and get wait on callback-style calls through the base class's adapters,
 * gs picks a user's group service, create returns the new group's id, and team builds a two-member
 * group "team" owned by a with b invited. queryError waits for the error a failing queryGroup
 * reports, and query and members read group data as a given user.
 */
package nsp.im.client.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MemberData;
import nsp.im.client.api.data.MemberRole;

class GroupServiceTest extends ServerTestBase {

    private static void ok(BiConsumer<IMCallback0, IMCallback1<IMError>> op) throws Exception {
        CompletableFuture<Object> f = new CompletableFuture<>();
        op.accept(done(f), error(f));
        await(f);
    }

    private static <T> T get(BiConsumer<IMCallback1<T>, IMCallback1<IMError>> op) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        op.accept(value(f), error(f));
        return await(f);
    }

    private static GroupService gs(User u) {
        return u.api.getGroupService();
    }

    private static int create(User owner, String name) throws Exception {
        return get((v, e) -> gs(owner).createGroup(name, v, e));
    }

    /** A group "team" owned by a, with b invited. */
    private static int team(User a, User b) throws Exception {
        int g = create(a, "team");
        get((IMCallback1<List<Integer>> v, IMCallback1<IMError> e) -> gs(a).inviteMembers(g, List.of(b.id), v, e));
        return g;
    }

    private static GroupData query(User u, int g) throws Exception {
        return get((v, e) -> gs(u).queryGroup(g, v, e));
    }

    private static List<MemberData> members(User u, int g) throws Exception {
        return get((v, e) -> gs(u).getMembers(g, v, e));
    }

    private static IMError queryError(User u, int g) throws Exception {
        CompletableFuture<GroupData> f = new CompletableFuture<>();
        gs(u).queryGroup(g, value(f), error(f));
        return awaitError(f);
    }

    @Test
    void createGroup() throws Exception {
        User a = register("create");
        int g = create(a, "club");
        assertEquals("club", query(a, g).getGroupName());
        // The creator counts as the group's only member.
        assertEquals(1, query(a, g).getMemberCount());
    }

    @Test
    void inviteMembers() throws Exception {
        User a = register("invite"), b = register("invite");
        int g = create(a, "club");
        // Inviting the owner again adds nothing: the result lists only the ids actually added,
        // here just b.
        List<Integer> added = get((v, e) -> gs(a).inviteMembers(g, List.of(b.id, a.id), v, e));
        assertEquals(List.of(b.id), added);
        // Querying as b also shows that an invited user can read the group.
        assertEquals(2, query(b, g).getMemberCount());
    }

    @Test
    void getGroups() throws Exception {
        User a = register("groups"), b = register("groups");
        int g = team(a, b);
        create(a, "other");
        // a owns both groups, while b belongs only to team.
        assertEquals(2, get(gs(a)::getGroups).size());
        List<GroupData> mine = get(gs(b)::getGroups);
        assertEquals(1, mine.size());
        assertEquals(g, mine.get(0).getId());
        assertEquals("team", mine.get(0).getGroupName());
        assertEquals(2, mine.get(0).getMemberCount());
    }

    @Test
    void queryGroupUnknown() throws Exception {
        assertEquals(IMError.NO_SUCH_GROUP, queryError(register("unknown"), Integer.MAX_VALUE));
    }

    @Test
    void getMembers() throws Exception {
        User a = register("members"), b = register("members");
        List<MemberData> list = members(b, team(a, b));
        assertEquals(2, list.size());
        // No member order is assumed: whichever entry carries a's id is taken as the owner.
        MemberData owner = list.get(0).getId() == a.id ? list.get(0) : list.get(1);
        MemberData member = list.get(0).getId() == a.id ? list.get(1) : list.get(0);
        assertEquals(MemberRole.OWNER, owner.getRole());
        assertEquals(b.id, member.getId());
        assertEquals(MemberRole.MEMBER, member.getRole());
        // With no group name of its own set, a member's name is the user's nickname.
        assertEquals("nick " + b.name, member.getMemberName());
    }

    @Test
    void changeGroupName() throws Exception {
        User a = register("rename"), b = register("rename");
        int g = team(a, b);
        ok((d, e) -> gs(a).changeGroupName(g, "renamed", d, e));
        // The owner's rename is visible when queried by another member.
        assertEquals("renamed", query(b, g).getGroupName());
    }

    @Test
    void changeMemberName() throws Exception {
        User a = register("mname"), b = register("mname");
        int g = team(a, b);
        ok((d, e) -> gs(b).changeMemberName(g, "bee", d, e));
        // b sets its own name in the group, and the test checks it from a's view of the member
        // list.
        assertTrue(members(a, g).stream().anyMatch(m -> m.getId() == b.id && m.getMemberName().equals("bee")));
    }

    @Test
    void kickMember() throws Exception {
        User a = register("kick"), b = register("kick");
        int g = team(a, b);
        ok((d, e) -> gs(a).kickMember(g, b.id, d, e));
        // Only the owner remains after the kick.
        assertEquals(1, members(a, g).size());
        // The kicked user gets NO_SUCH_GROUP when querying the group, the same error as for an
        // unknown id.
        assertEquals(IMError.NO_SUCH_GROUP, queryError(b, g));
    }

    @Test
    void leaveGroup() throws Exception {
        User a = register("leave"), b = register("leave");
        int g = team(a, b);
        ok((d, e) -> gs(b).leaveGroup(g, d, e));
        // After leaving, b belongs to no group, and a's group shrinks to one member.
        assertTrue(get(gs(b)::getGroups).isEmpty());
        assertEquals(1, query(a, g).getMemberCount());
    }
}
