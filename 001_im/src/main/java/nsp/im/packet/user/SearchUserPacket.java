/*
 * Holds one query string for a user search, given to the constructor.
 */
package nsp.im.packet.user;

import nsp.im.proto.format.SerializeTag;

public class SearchUserPacket {
    @SerializeTag(order = 1)
    public String query;

    public SearchUserPacket(String query) {
        this.query = query;
    }
}
