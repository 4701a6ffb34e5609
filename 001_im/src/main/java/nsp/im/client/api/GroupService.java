/*
 * Declares listing, querying, creating and leaving groups, renaming the group or one's own member
 * name, listing members, and inviting or kicking members. Groups are addressed by an int id, and
 * results arrive through callbacks, with failures delivered as an IMError.
 */
package nsp.im.client.api;

import java.util.List;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MemberData;

public interface GroupService {

    void getGroups(IMCallback1<List<GroupData>> onSuccess, IMCallback1<IMError> onError);

    void queryGroup(int id, IMCallback1<GroupData> onSuccess, IMCallback1<IMError> onError);

    /**
     * Success yields a single Integer.
     */
    void createGroup(String name, IMCallback1<Integer> onSuccess, IMCallback1<IMError> onError);

    void leaveGroup(int id, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void changeGroupName(int id, String name, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Takes only the group id and a name, with no member id, unlike kickMember.
     */
    void changeMemberName(int id, String name, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void getMembers(int id, IMCallback1<List<MemberData>> onSuccess, IMCallback1<IMError> onError);

    /**
     * Takes a list of member ids and succeeds with another List of Integer.
     */
    void inviteMembers(int id, List<Integer> members, IMCallback1<List<Integer>> onSuccess, IMCallback1<IMError> onError);

    void kickMember(int id, int member, IMCallback0 onSuccess, IMCallback1<IMError> onError);

}
