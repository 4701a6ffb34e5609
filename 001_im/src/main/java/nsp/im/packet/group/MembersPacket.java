/*
 * Holds a list of MemberInfo entries, each pairing a user id with a MemberElem; the list field is
 * tagged order 2.
 */
package nsp.im.packet.group;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class MembersPacket {
    public static class MemberInfo {
        @SerializeTag(order = 1)
        public int userId;

        @SerializeTag(order = 2)
        public MemberElem data;
    }

    @SerializeTag(order = 2)
    public ArrayList<MemberInfo> members;
}
