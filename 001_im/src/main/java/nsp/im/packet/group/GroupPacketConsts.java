/*
 * Int role values: OWNER is 1 and MEMBER is 0.
 */
package nsp.im.packet.group;

public class GroupPacketConsts {
    public static final int OWNER = 1;
    public static final int MEMBER = 0;
}
