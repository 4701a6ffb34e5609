/*
 * Implements GroupService with empty method bodies for group and member operations. None calls its
 * handler or rescuer, so, for example, a caller of createGroup never receives a group id and a
 * caller of getMembers never receives a list.
 */
package nsp.im.client.api.stub;

import java.util.List;

import nsp.im.client.api.GroupService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MemberData;

/**
 * Stub for group service
 */
public class GroupServiceStub implements GroupService {
    @Override
    public void getGroups(IMCallback1<List<GroupData>> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void queryGroup(int groupId, IMCallback1<GroupData> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void createGroup(String groupName, IMCallback1<Integer> handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void leaveGroup(int groupId, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void changeGroupName(int groupId, String groupName, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * Takes no user id, only the group and the new member name, which is ignored.
     */
    @Override
    public void changeMemberName(int groupId, String memberName, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void getMembers(int groupId, IMCallback1<List<MemberData>> handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * The userIds list is never read, so an empty, null or duplicated list makes no difference,
     * and the handler never gets a list of ids back.
     */
    @Override
    public void inviteMembers(int groupId, List<Integer> userIds, IMCallback1<List<Integer>> handler,
                              IMCallback1<IMError> rescuer) {

    }

    @Override
    public void kickMember(int groupId, int userId, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }
}
