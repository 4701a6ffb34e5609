/*
 * Holds a list of ContactInfo entries, each pairing an int user id with a ContactElem.
 */
package nsp.im.packet.contact;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class ContactsPacket {
    /**
     * Static nested, so it can be created without an enclosing ContactsPacket instance.
     */
    public static class ContactInfo {
        @SerializeTag(order = 1)
        public int userId;

        @SerializeTag(order = 2)
        public ContactElem data;
    }

    @SerializeTag(order = 1)
    public ArrayList<ContactInfo> contacts;
}
