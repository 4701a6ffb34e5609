/*
 * Holds a group id plus an ArrayList of boxed Integer user ids.
 */
package nsp.im.packet.group;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class InviteMembersPacket {
    @SerializeTag(order = 1)
    public int groupId;

    @SerializeTag(order = 2)
    public ArrayList<Integer> userIds;

    public InviteMembersPacket(int groupId, ArrayList<Integer> userIds) {
        this.groupId = groupId;
        // The list is kept by reference, not copied.
        this.userIds = userIds;
    }
}
