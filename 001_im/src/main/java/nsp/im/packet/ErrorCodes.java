/*
 * Holds short error code constants for bad credentials, malformed or overlong input fields,
 * duplicate contacts, and unknown users, contacts or groups. Every value is a hex literal that
 * fits in a short.
 */
package nsp.im.packet;

public class ErrorCodes {
    public static final short INVALID_CREDENTIAL = 0x304;
    public static final short MALFORMED_GROUP_NAME = 0x308;
    /**
     * Username, nickname, email and group name each have both an OVERLONG and a MALFORMED code, so
     * length failures and format failures can be told apart.
     */
    public static final short USERNAME_CONFLICT = 0x312;
    public static final short OVERLONG_USERNAME = 0x313;
    public static final short MALFORMED_NICKNAME = 0x314;
    public static final short MALFORMED_USERNAME = 0x315;
    public static final short OVERLONG_AVATAR = 0x316;
    public static final short OVERLONG_NICKNAME = 0x317;
    public static final short MALFORMED_PHONE_NUM = 0x318;
    public static final short OVERLONG_EMAIL = 0x319;
    public static final short MALFORMED_EMAIL = 0x320;
    public static final short DUPLICATE_CONTACT = 0x321;
    public static final short INVALID_USER = 0x322;
    public static final short INVALID_CONTACT = 0x326;
    public static final short INVALID_GROUP = 0x327;
    public static final short OVERLONG_GROUP_NAME = 0x328;
    public static final short OVERLONG_MEMBER_NAME = 0x331;
    public static final short OVERLONG_FILE_NAME = 0x333;
    public static final short OVERLONG_FILE = 0x335;
}
