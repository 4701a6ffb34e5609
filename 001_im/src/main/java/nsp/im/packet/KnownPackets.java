/*
 * Declares one typed descriptor per packet kind and binds each one to a numeric code in a
 * registry. Request descriptors pair a request body class with a response body class, using
 * EmptyPacket where no data flows. Notice and push descriptors name a single body class. The
 * static fields are built when the class loads. registerKnownTypes then hands each of them once to
 * the registry method that matches its kind, with codes grouped by feature under shared hex
 * prefixes.
 */
package nsp.im.packet;

import nsp.im.packet.account.ChangeAvatarPacket;
import nsp.im.packet.account.ChangeNicknamePacket;
import nsp.im.packet.account.ChangePasswordPacket;
import nsp.im.packet.account.ChangeVerifierPacket;
import nsp.im.packet.account.RequestVerifierChangePacket;
import nsp.im.packet.auth.GetVerificationCodePacket;
import nsp.im.packet.auth.KickedOffPacket;
import nsp.im.packet.auth.LogInPacket;
import nsp.im.packet.auth.ResetPasswordPacket;
import nsp.im.packet.auth.SignUpPacket;
import nsp.im.packet.contact.AddContactPacket;
import nsp.im.packet.contact.ChangeRemarkPacket;
import nsp.im.packet.contact.ContactRequestPacket;
import nsp.im.packet.contact.ContactsPacket;
import nsp.im.packet.contact.ReplyRequestPacket;
import nsp.im.packet.contact.RequestReplyPacket;
import nsp.im.packet.group.ChangeGroupNamePacket;
import nsp.im.packet.group.ChangeMemberNamePacket;
import nsp.im.packet.group.CreateGroupPacket;
import nsp.im.packet.group.GroupIdPacket;
import nsp.im.packet.group.GroupInfoPacket;
import nsp.im.packet.group.GroupsPacket;
import nsp.im.packet.group.InviteMembersPacket;
import nsp.im.packet.group.InvitedMembersPacket;
import nsp.im.packet.group.KickMemberPacket;
import nsp.im.packet.group.MembersPacket;
import nsp.im.packet.message.DownloadFilePacket;
import nsp.im.packet.message.FileBlockPacket;
import nsp.im.packet.message.FileInfoPacket;
import nsp.im.packet.message.ImageInfoPacket;
import nsp.im.packet.message.RecvFilePacket;
import nsp.im.packet.message.SendFilePacket;
import nsp.im.packet.message.SendImagePacket;
import nsp.im.packet.message.SendTextPacket;
import nsp.im.packet.message.SyncMessagePacket;
import nsp.im.packet.user.SearchUserPacket;
import nsp.im.packet.user.SearchedUserPacket;
import nsp.im.packet.user.UserIdPacket;
import nsp.im.packet.user.UserInfoPacket;
import nsp.im.proto.NoticePacketType;
import nsp.im.proto.PacketRegistry;
import nsp.im.proto.PushPacketType;
import nsp.im.proto.RequestPacketType;

/**
 * Holds no instance state; each constant is a final static reference, so the same descriptor
 * object is exposed to callers and passed to the registry.
 */
public class KnownPackets {
    // Auth
    public static final RequestPacketType<GetVerificationCodePacket, EmptyPacket> GET_VERIFICATION_CODE =
            new RequestPacketType<>(GetVerificationCodePacket.class, EmptyPacket.class);
    public static final RequestPacketType<SignUpPacket, EmptyPacket> SIGN_UP =
            new RequestPacketType<>(SignUpPacket.class, EmptyPacket.class);
    /**
     * LOG_IN is the only auth request with a non-empty response type, UserIdPacket; the other auth
     * requests declare EmptyPacket.
     */
    public static final RequestPacketType<LogInPacket, UserIdPacket> LOG_IN =
            new RequestPacketType<>(LogInPacket.class, UserIdPacket.class);
    /**
     * LOG_OUT carries EmptyPacket in both directions, so its code alone identifies the operation;
     * GET_OFFLINE_MESSAGE is declared the same way.
     */
    public static final RequestPacketType<EmptyPacket, EmptyPacket> LOG_OUT =
            new RequestPacketType<>(EmptyPacket.class, EmptyPacket.class);
    /**
     * A notice descriptor binds only one body class, unlike a request descriptor, which pairs a
     * request body with a response body.
     */
    public static final NoticePacketType<KickedOffPacket> KICKED_OFF =
            new NoticePacketType<>(KickedOffPacket.class);
    public static final RequestPacketType<ResetPasswordPacket, EmptyPacket> RESET_PASSWORD =
            new RequestPacketType<>(ResetPasswordPacket.class, EmptyPacket.class);

    // Account
    public static final RequestPacketType<ChangeNicknamePacket, EmptyPacket> CHANGE_NICKNAME =
            new RequestPacketType<>(ChangeNicknamePacket.class, EmptyPacket.class);
    public static final RequestPacketType<ChangeAvatarPacket, EmptyPacket> CHANGE_AVATAR =
            new RequestPacketType<>(ChangeAvatarPacket.class, EmptyPacket.class);
    public static final RequestPacketType<ChangePasswordPacket, EmptyPacket> CHANGE_PASSWORD =
            new RequestPacketType<>(ChangePasswordPacket.class, EmptyPacket.class);
    public static final RequestPacketType<RequestVerifierChangePacket, EmptyPacket> REQUEST_VERIFIER_CHANGE =
            new RequestPacketType<>(RequestVerifierChangePacket.class, EmptyPacket.class);
    /**
     * None of the account operations declares a response body; all five use EmptyPacket.
     */
    public static final RequestPacketType<ChangeVerifierPacket, EmptyPacket> CHANGE_VERIFIER =
            new RequestPacketType<>(ChangeVerifierPacket.class, EmptyPacket.class);

    // User
    public static final RequestPacketType<SearchUserPacket, SearchedUserPacket> SEARCH_USER =
            new RequestPacketType<>(SearchUserPacket.class, SearchedUserPacket.class);

    // Contacts
    public static final RequestPacketType<AddContactPacket, EmptyPacket> ADD_CONTACT =
            new RequestPacketType<>(AddContactPacket.class, EmptyPacket.class);
    public static final NoticePacketType<ContactRequestPacket> CONTACT_REQUEST =
            new NoticePacketType<>(ContactRequestPacket.class);
    public static final RequestPacketType<ReplyRequestPacket, EmptyPacket> REPLY_REQUEST =
            new RequestPacketType<>(ReplyRequestPacket.class, EmptyPacket.class);
    public static final NoticePacketType<RequestReplyPacket> REQUEST_REPLY =
            new NoticePacketType<>(RequestReplyPacket.class);
    /**
     * DELETE_CONTACT and GET_USER_INFO both send a UserIdPacket, the class LOG_IN returns. Only
     * their codes tell them apart, and only GET_USER_INFO declares a response body.
     */
    public static final RequestPacketType<UserIdPacket, EmptyPacket> DELETE_CONTACT =
            new RequestPacketType<>(UserIdPacket.class, EmptyPacket.class);
    /**
     * GET_CONTACTS sends an empty body and expects ContactsPacket, the same shape GET_GROUPS uses
     * for GroupsPacket.
     */
    public static final RequestPacketType<EmptyPacket, ContactsPacket> GET_CONTACTS =
            new RequestPacketType<>(EmptyPacket.class, ContactsPacket.class);
    public static final RequestPacketType<ChangeRemarkPacket, EmptyPacket> CHANGE_REMARK =
            new RequestPacketType<>(ChangeRemarkPacket.class, EmptyPacket.class);
    public static final RequestPacketType<UserIdPacket, UserInfoPacket> GET_USER_INFO =
            new RequestPacketType<>(UserIdPacket.class, UserInfoPacket.class);

    // Group
    public static final RequestPacketType<CreateGroupPacket, GroupIdPacket> CREATE_GROUP =
            new RequestPacketType<>(CreateGroupPacket.class, GroupIdPacket.class);
    public static final RequestPacketType<InviteMembersPacket, InvitedMembersPacket> INVITE_MEMBERS =
            new RequestPacketType<>(InviteMembersPacket.class, InvitedMembersPacket.class);
    /**
     * EXIT_GROUP, GET_GROUP_INFO and GET_MEMBERS all send GroupIdPacket, the class CREATE_GROUP
     * returns.
     */
    public static final RequestPacketType<GroupIdPacket, EmptyPacket> EXIT_GROUP =
            new RequestPacketType<>(GroupIdPacket.class, EmptyPacket.class);
    public static final RequestPacketType<KickMemberPacket, EmptyPacket> KICK_MEMBER =
            new RequestPacketType<>(KickMemberPacket.class, EmptyPacket.class);
    public static final RequestPacketType<EmptyPacket, GroupsPacket> GET_GROUPS =
            new RequestPacketType<>(EmptyPacket.class, GroupsPacket.class);
    public static final RequestPacketType<GroupIdPacket, GroupInfoPacket> GET_GROUP_INFO =
            new RequestPacketType<>(GroupIdPacket.class, GroupInfoPacket.class);
    public static final RequestPacketType<GroupIdPacket, MembersPacket> GET_MEMBERS =
            new RequestPacketType<>(GroupIdPacket.class, MembersPacket.class);
    public static final RequestPacketType<ChangeMemberNamePacket, EmptyPacket> CHANGE_MEMBER_NAME =
            new RequestPacketType<>(ChangeMemberNamePacket.class, EmptyPacket.class);
    public static final RequestPacketType<ChangeGroupNamePacket, EmptyPacket> CHANGE_GROUP_NAME =
            new RequestPacketType<>(ChangeGroupNamePacket.class, EmptyPacket.class);
    /**
     * GROUP_NAME_CHANGED reuses ChangeGroupNamePacket, the request body of CHANGE_GROUP_NAME, as
     * its notice body; its code sits next to that request's code.
     */
    public static final NoticePacketType<ChangeGroupNamePacket> GROUP_NAME_CHANGED =
            new NoticePacketType<>(ChangeGroupNamePacket.class);

    // Message
    public static final RequestPacketType<SendTextPacket, SyncMessagePacket> SEND_TEXT =
            new RequestPacketType<>(SendTextPacket.class, SyncMessagePacket.class);
    /**
     * RECV_TEXT reuses SendTextPacket as its notice body, and SEND_TEXT, SEND_IMAGE and SEND_FILE
     * all declare SyncMessagePacket as their response.
     */
    public static final NoticePacketType<SendTextPacket> RECV_TEXT =
            new NoticePacketType<>(SendTextPacket.class);
    public static final RequestPacketType<SendImagePacket, SyncMessagePacket> SEND_IMAGE =
            new RequestPacketType<>(SendImagePacket.class, SyncMessagePacket.class);
    public static final NoticePacketType<ImageInfoPacket> IMAGE_INFO =
            new NoticePacketType<>(ImageInfoPacket.class);
    /**
     * DOWNLOAD_IMAGE and DOWNLOAD_FILE have identical request and response classes. Only their
     * codes, 0x01050202 and 0x01050302, distinguish them, so using one constant in place of the
     * other still compiles.
     */
    public static final RequestPacketType<DownloadFilePacket, RecvFilePacket> DOWNLOAD_IMAGE =
            new RequestPacketType<>(DownloadFilePacket.class, RecvFilePacket.class);
    public static final RequestPacketType<SendFilePacket, SyncMessagePacket> SEND_FILE =
            new RequestPacketType<>(SendFilePacket.class, SyncMessagePacket.class);
    public static final NoticePacketType<FileInfoPacket> FILE_INFO =
            new NoticePacketType<>(FileInfoPacket.class);
    public static final RequestPacketType<DownloadFilePacket, RecvFilePacket> DOWNLOAD_FILE =
            new RequestPacketType<>(DownloadFilePacket.class, RecvFilePacket.class);
    public static final RequestPacketType<EmptyPacket, EmptyPacket> GET_OFFLINE_MESSAGE =
            new RequestPacketType<>(EmptyPacket.class, EmptyPacket.class);

    /**
     * Push descriptors, like notices, bind one body class; SEND_FILE2 and DOWNLOAD_FILE2 are the
     * two push types declared here.
     */
    public static final PushPacketType<FileBlockPacket> SEND_FILE2 =
            new PushPacketType<>(FileBlockPacket.class);
    public static final NoticePacketType<FileBlockPacket> RECV_FILE2 =
            new NoticePacketType<>(FileBlockPacket.class);
    /**
     * FileBlockPacket serves the SEND_FILE2 push, the RECV_FILE2 notice and the SEND_END request.
     * SEND_END is the only one of the three that declares a response, SyncMessagePacket, as the
     * other send requests do.
     */
    public static final RequestPacketType<FileBlockPacket, SyncMessagePacket> SEND_END =
            new RequestPacketType<>(FileBlockPacket.class, SyncMessagePacket.class);
    public static final PushPacketType<DownloadFilePacket> DOWNLOAD_FILE2 =
            new PushPacketType<>(DownloadFilePacket.class);

    /**
     * Each request constant goes to registerRequestType, each notice to registerNotificationType
     * and each push to registerPushType. Every constant above is passed exactly once under its own
     * code. The static fields are initialised when the class loads, before this method can run, so
     * none of them is null here.
     */
    public static void registerKnownTypes(PacketRegistry registry) {
        // Auth
        registry.registerRequestType(0x01010100, GET_VERIFICATION_CODE);
        // Codes are hex ints, and the calls run in ascending code order through the whole method;
        // the auth codes all share the 0x0101 prefix, e.g. 0x01010100 then 0x01010101.
        registry.registerRequestType(0x01010101, SIGN_UP);
        registry.registerRequestType(0x01010200, LOG_IN);
        // KICKED_OFF is registered as a notification under 0x01010201, right after LOG_IN's
        // 0x01010200.
        registry.registerNotificationType(0x01010201, KICKED_OFF);
        registry.registerRequestType(0x01010301, RESET_PASSWORD);
        registry.registerRequestType(0x01010400, LOG_OUT);

        // Account
        registry.registerRequestType(0x01020100, CHANGE_PASSWORD);
        // The account codes share the 0x0102 prefix; CHANGE_PASSWORD comes first because its code
        // is the lowest, even though it is declared third.
        registry.registerRequestType(0x01020200, CHANGE_NICKNAME);
        registry.registerRequestType(0x01020300, CHANGE_AVATAR);
        registry.registerRequestType(0x01020500, REQUEST_VERIFIER_CHANGE);
        registry.registerRequestType(0x01020501, CHANGE_VERIFIER);

        // User
        registry.registerRequestType(0x01030100, SEARCH_USER);

        // Contacts
        registry.registerRequestType(0x01030200, ADD_CONTACT);
        // The contact codes share the 0x0103 prefix with SEARCH_USER. In the add-contact run the
        // low byte alternates request and notice: 0x01030200 request, 0x01030201 notice,
        // 0x01030202 request, 0x01030203 notice.
        registry.registerNotificationType(0x01030201, CONTACT_REQUEST);
        registry.registerRequestType(0x01030202, REPLY_REQUEST);
        registry.registerNotificationType(0x01030203, REQUEST_REPLY);
        registry.registerRequestType(0x01030300, DELETE_CONTACT);
        registry.registerRequestType(0x01030400, GET_CONTACTS);
        registry.registerRequestType(0x01030500, CHANGE_REMARK);
        registry.registerRequestType(0x01030600, GET_USER_INFO);

        // Group
        registry.registerRequestType(0x01040100, CREATE_GROUP);
        // The group codes share the 0x0104 prefix and step through the third byte from 0x01 to
        // 0x09, one operation per step.
        registry.registerRequestType(0x01040200, INVITE_MEMBERS);
        registry.registerRequestType(0x01040300, EXIT_GROUP);
        registry.registerRequestType(0x01040400, KICK_MEMBER);
        registry.registerRequestType(0x01040500, GET_GROUPS);
        registry.registerRequestType(0x01040600, GET_GROUP_INFO);
        registry.registerRequestType(0x01040700, GET_MEMBERS);
        registry.registerRequestType(0x01040800, CHANGE_MEMBER_NAME);
        registry.registerRequestType(0x01040900, CHANGE_GROUP_NAME);
        // This notification code is the group-name request code plus one, 0x01040901 against
        // 0x01040900.
        registry.registerNotificationType(0x01040901, GROUP_NAME_CHANGED);

        // Message
        registry.registerRequestType(0x01050100, SEND_TEXT);
        // The message codes share the 0x0105 prefix; each send request is followed by its notice
        // one code higher, as with 0x01050100 and 0x01050101.
        registry.registerNotificationType(0x01050101, RECV_TEXT);
        registry.registerRequestType(0x01050200, SEND_IMAGE);
        registry.registerNotificationType(0x01050201, IMAGE_INFO);
        registry.registerRequestType(0x01050202, DOWNLOAD_IMAGE);
        registry.registerRequestType(0x01050300, SEND_FILE);
        registry.registerNotificationType(0x01050301, FILE_INFO);
        registry.registerRequestType(0x01050302, DOWNLOAD_FILE);
        // Codes 0x01050303 to 0x01050306 continue straight after DOWNLOAD_FILE and mix push,
        // notification and request registrations in one run.
        registry.registerPushType(0x01050303, SEND_FILE2);
        registry.registerNotificationType(0x01050304, RECV_FILE2);
        registry.registerRequestType(0x01050305, SEND_END);
        registry.registerPushType(0x01050306, DOWNLOAD_FILE2);
        // GET_OFFLINE_MESSAGE has the highest code, 0x01050800, so it is registered last.
        registry.registerRequestType(0x01050800, GET_OFFLINE_MESSAGE);
    }
}
