/*
 * Holds only an ArrayList of Integer user ids, with no group id.
 */
package nsp.im.packet.group;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class InvitedMembersPacket {
    @SerializeTag(order = 1)
    public ArrayList<Integer> userIds;
}
