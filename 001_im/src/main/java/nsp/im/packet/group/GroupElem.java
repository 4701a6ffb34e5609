/*
 * A group name with an int member count, with only the default constructor.
 */
package nsp.im.packet.group;

import nsp.im.proto.format.SerializeTag;

public class GroupElem {
    @SerializeTag(order = 1)
    public String groupName;

    @SerializeTag(order = 2)
    public int membersCount;
}
