/*
 * Nests a UserElem after a remark string; only the default constructor exists.
 */
package nsp.im.packet.contact;

import nsp.im.packet.user.UserElem;
import nsp.im.proto.format.SerializeTag;

public class ContactElem {
    @SerializeTag(order = 1)
    public String remark;

    @SerializeTag(order = 2)
    public UserElem data;
}
