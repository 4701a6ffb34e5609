/*
 * Short constants for two outcomes: ACCEPT is 0 and DECLINE is 1.
 */
package nsp.im.packet.contact;

public class ContactPacketConsts {
    public static final short ACCEPT = 0;
    public static final short DECLINE = 1;
}
