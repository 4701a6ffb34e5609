/*
 * Search result: an ArrayList of entries, each pairing an int user id with that user's UserElem.
 */
package nsp.im.packet.user;

import java.util.ArrayList;

import nsp.im.proto.format.SerializeTag;

public class SearchedUserPacket {
    @SerializeTag(order = 1)
    public ArrayList<SearchedUserInfo> users;

    /**
     * Static nested, so entries are made without an outer packet.
     */
    static public class SearchedUserInfo {
        @SerializeTag(order = 1)
        public int userId;
        @SerializeTag(order = 2)
        public UserElem data;
    }
}
