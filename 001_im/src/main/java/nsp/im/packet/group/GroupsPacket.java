/*
 * Holds a list of GroupInfo entries, each pairing a group id with a GroupElem, in the same shape
 * as ContactsPacket.
 */
package nsp.im.packet.group;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class GroupsPacket {
    public static class GroupInfo {
        @SerializeTag(order = 1)
        public int groupId;

        @SerializeTag(order = 2)
        public GroupElem data;
    }

    @SerializeTag(order = 1)
    public ArrayList<GroupInfo> groups;
}
