package nsp.im.stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nsp.common.ArraySegment;
import nsp.im.client.sm.SM2DecCipher;
import nsp.im.client.sm.SM3Hasher;
import nsp.im.client.sm.SM4Cipher;
import nsp.im.packet.EmptyPacket;
import nsp.im.packet.ErrorCodes;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.account.ChangeAvatarPacket;
import nsp.im.packet.account.ChangeNicknamePacket;
import nsp.im.packet.account.ChangePasswordPacket;
import nsp.im.packet.account.ChangeVerifierPacket;
import nsp.im.packet.account.RequestVerifierChangePacket;
import nsp.im.packet.auth.AuthPacketConsts;
import nsp.im.packet.auth.GetVerificationCodePacket;
import nsp.im.packet.auth.KickedOffPacket;
import nsp.im.packet.auth.LogInPacket;
import nsp.im.packet.auth.ResetPasswordPacket;
import nsp.im.packet.auth.SignUpPacket;
import nsp.im.packet.contact.AddContactPacket;
import nsp.im.packet.contact.ChangeRemarkPacket;
import nsp.im.packet.contact.ContactElem;
import nsp.im.packet.contact.ContactPacketConsts;
import nsp.im.packet.contact.ContactRequestPacket;
import nsp.im.packet.contact.ContactsPacket;
import nsp.im.packet.contact.ReplyRequestPacket;
import nsp.im.packet.contact.RequestReplyPacket;
import nsp.im.packet.group.ChangeGroupNamePacket;
import nsp.im.packet.group.ChangeMemberNamePacket;
import nsp.im.packet.group.CreateGroupPacket;
import nsp.im.packet.group.GroupElem;
import nsp.im.packet.group.GroupIdPacket;
import nsp.im.packet.group.GroupInfoPacket;
import nsp.im.packet.group.GroupPacketConsts;
import nsp.im.packet.group.GroupsPacket;
import nsp.im.packet.group.InviteMembersPacket;
import nsp.im.packet.group.InvitedMembersPacket;
import nsp.im.packet.group.KickMemberPacket;
import nsp.im.packet.group.MemberElem;
import nsp.im.packet.group.MembersPacket;
import nsp.im.packet.message.DownloadFilePacket;
import nsp.im.packet.message.FileBlockPacket;
import nsp.im.packet.message.FileInfoPacket;
import nsp.im.packet.message.ImageInfoPacket;
import nsp.im.packet.message.MessageHeader;
import nsp.im.packet.message.MessagePacketConsts;
import nsp.im.packet.message.RecvFilePacket;
import nsp.im.packet.message.SendFilePacket;
import nsp.im.packet.message.SendImagePacket;
import nsp.im.packet.message.SendTextPacket;
import nsp.im.packet.message.SyncMessagePacket;
import nsp.im.packet.user.SearchUserPacket;
import nsp.im.packet.user.SearchedUserPacket;
import nsp.im.packet.user.UserElem;
import nsp.im.packet.user.UserIdPacket;
import nsp.im.packet.user.UserInfoPacket;
import nsp.im.proto.IMPacket;
import nsp.im.proto.NoticePacketType;
import nsp.im.proto.PacketRegistry;
import nsp.im.proto.PacketType;
import nsp.im.proto.PushPacketType;
import nsp.im.proto.RequestPacketType;
import nsp.im.proto.format.IMPlainCoder;
import nsp.im.proto.format.PacketWalker;
import nsp.proto.access.AccessCoder;
import nsp.proto.access.AccessPacket;
import nsp.proto.access.AppType;
import nsp.proto.io.LengthFieldSplitter;
import nsp.proto.io.PlainReadBufferAllocator;

/**
 * Stand-in for the IM server, for tests and tries on this machine: it speaks the client's frame,
 * access and IM packet formats on a loopback port and keeps users, verification codes (printed in
 * place of e-mail and SMS), contacts, groups, messages and files in memory. Not the real server.
 */
public class IMServer {
    /** The SM2 key pair of this stand-in (private d; public x then y). */
    private static final byte[] PRIVATE_KEY = HexFormat.of().parseHex("5f6c9071d738760d3796b68cdb33598ebbbb97e92d6f88cdf9e94c2a9837db16");
    private static final byte[] PUBLIC_KEY = HexFormat.of().parseHex("3806103318681fc9a80968e2977c50466a566de7c2cf07ab215fc3a9eee3171e"
            + "e883de921ebe35496d783ea4d73caf8d920c54913a1973bb15d4468dc8ef7216");
    private static final short NO_SUCH_MESSAGE = 0x3ff;
    private static final int BLOCK = 4096;

    private final ServerSocket serverSocket;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final PacketRegistry registry = new PacketRegistry();
    private final IMPlainCoder coder = new IMPlainCoder(registry, new PacketWalker(), StandardCharsets.UTF_8);
    private final Map<PacketType, Handler<?>> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Account> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Group> groups = new HashMap<>();
    private final Map<Long, Message> messages = new HashMap<>();
    private int lastUserId = 10000, lastGroupId = 20000;
    private long lastMessageId = 30000;

    public static void main(String[] args) throws Exception {
        IMServer server = new IMServer(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        System.out.println("IM stand-in server listening on 127.0.0.1:" + server.getPort());
        System.out.println("server public key: " + HexFormat.of().formatHex(PUBLIC_KEY));
        Thread.currentThread().join();
    }

    public IMServer(int port) throws IOException {
        KnownPackets.registerKnownTypes(registry);
        registerHandlers();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(() -> {
            try {
                while (true)
                    new Session(serverSocket.accept()).start();
            } catch (IOException closed) {
                // the server was closed
            }
        }, "im-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static byte[] publicKey() {
        return PUBLIC_KEY.clone();
    }

    /** The last code "sent" to this user's e-mail or phone. */
    public synchronized String getCode(String username) {
        return codes.get(username);
    }

    /** Stops listening and drops every link. */
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessions)
            session.close();
    }

    private static class Account {
        int id;
        String username, nickname, phone, email;
        byte[] passHash, avatar;
        final Map<Integer, String> contacts = new LinkedHashMap<>();
        final Set<Integer> requestsFrom = new HashSet<>();
        final List<IMPacket> offline = new ArrayList<>();
        Session session;
    }

    private static class Group {
        int id, ownerId;
        String name;
        final Map<Integer, String> members = new LinkedHashMap<>();
    }

    private static class Message {
        MessageHeader header;
        String filename;
        byte[] content;
    }

    /** A business error: the request is answered with this status. */
    private static class Fail extends RuntimeException {
        final short code;

        Fail(short code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private interface Handler<P> {
        Object handle(Session session, P packet);
    }

    private class Session extends Thread {
        private final Socket socket;
        private final AccessCoder access = new AccessCoder(new SM2DecCipher(PRIVATE_KEY), new SM3Hasher());
        private final Map<String, byte[]> uploads = new HashMap<>();
        private Account user;

        Session(Socket socket) {
            this.socket = socket;
            setDaemon(true);
            sessions.add(this);
        }

        @Override
        public void run() {
            LengthFieldSplitter splitter = new LengthFieldSplitter(4, 4, AccessCoder.HEADER_LENGTH);
            PlainReadBufferAllocator allocator = new PlainReadBufferAllocator(4194304);
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] header = new byte[AccessCoder.HEADER_LENGTH];
                    in.readFully(header);
                    ArraySegment frame = allocator.allocate(splitter.getPacketLength(new ArraySegment(header)));
                    System.arraycopy(header, 0, frame.getArray(), 0, header.length);
                    in.readFully(frame.getArray(), header.length, frame.getLength() - header.length);
                    handle(this, coder.decode(access.decode(frame).getPayload()));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        synchronized void send(IMPacket packet) {
            try {
                ArraySegment frame = access.encode(new AccessPacket((byte) 1, AppType.INSTANT_MESSAGING, false,
                        coder.encode(packet)));
                OutputStream out = socket.getOutputStream();
                out.write(frame.getArray(), frame.getOffset(), frame.getLength());
            } catch (IOException e) {
                close();
            }
        }

        void useKey(byte[] key) {
            access.setSymCipher(new SM4Cipher(key));
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (IMServer.this) {
                if (user != null && user.session == this)
                    user.session = null;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(Session session, IMPacket packet) {
        Handler<Object> handler = (Handler<Object>) handlers.get(packet.getType());
        if (handler == null || packet.isResponse())
            return;
        Object reply;
        short status = 0;
        try {
            reply = handler.handle(session, packet.getBody());
        } catch (Fail fail) {
            reply = null;
            status = fail.code;
        }
        if (packet.getType() instanceof RequestPacketType)
            session.send(new IMPacket(packet.getType(), packet.getId(), true, status, reply));
    }

    private <P> void on(RequestPacketType<P, ?> type, Handler<P> handler) {
        handlers.put(type, handler);
    }

    private <P> void onPush(PushPacketType<P> type, Handler<P> handler) {
        handlers.put(type, handler);
    }

    private void registerHandlers() {
        on(KnownPackets.GET_VERIFICATION_CODE, this::getVerificationCode);
        on(KnownPackets.SIGN_UP, this::signUp);
        on(KnownPackets.LOG_IN, this::logIn);
        on(KnownPackets.LOG_OUT, this::logOut);
        on(KnownPackets.RESET_PASSWORD, this::resetPassword);
        on(KnownPackets.CHANGE_PASSWORD, this::changePassword);
        on(KnownPackets.CHANGE_NICKNAME, this::changeNickname);
        on(KnownPackets.CHANGE_AVATAR, this::changeAvatar);
        on(KnownPackets.REQUEST_VERIFIER_CHANGE, this::requestVerifierChange);
        on(KnownPackets.CHANGE_VERIFIER, this::changeVerifier);
        on(KnownPackets.SEARCH_USER, this::searchUser);
        on(KnownPackets.GET_USER_INFO, this::getUserInfo);
        on(KnownPackets.ADD_CONTACT, this::addContact);
        on(KnownPackets.REPLY_REQUEST, this::replyRequest);
        on(KnownPackets.DELETE_CONTACT, this::deleteContact);
        on(KnownPackets.GET_CONTACTS, this::getContacts);
        on(KnownPackets.CHANGE_REMARK, this::changeRemark);
        on(KnownPackets.CREATE_GROUP, this::createGroup);
        on(KnownPackets.INVITE_MEMBERS, this::inviteMembers);
        on(KnownPackets.EXIT_GROUP, this::exitGroup);
        on(KnownPackets.KICK_MEMBER, this::kickMember);
        on(KnownPackets.GET_GROUPS, this::getGroups);
        on(KnownPackets.GET_GROUP_INFO, this::getGroupInfo);
        on(KnownPackets.GET_MEMBERS, this::getMembers);
        on(KnownPackets.CHANGE_MEMBER_NAME, this::changeMemberName);
        on(KnownPackets.CHANGE_GROUP_NAME, this::changeGroupName);
        on(KnownPackets.SEND_TEXT, this::sendText);
        on(KnownPackets.SEND_IMAGE, this::sendImage);
        on(KnownPackets.SEND_FILE, this::sendFile);
        on(KnownPackets.DOWNLOAD_FILE, this::downloadFile);
        on(KnownPackets.DOWNLOAD_IMAGE, this::downloadFile);
        on(KnownPackets.GET_OFFLINE_MESSAGE, this::getOfflineMessages);
        onPush(KnownPackets.SEND_FILE2, this::sendFileBlock);
        on(KnownPackets.SEND_END, this::sendFileEnd);
        onPush(KnownPackets.DOWNLOAD_FILE2, this::downloadFileBlocks);
    }

    // Auth

    private Object getVerificationCode(Session session, GetVerificationCodePacket packet) {
        session.useKey(packet.key);
        sendCode(packet.username, packet.useEmail == AuthPacketConsts.USE_EMAIL, packet.phone, packet.email);
        return new EmptyPacket();
    }

    private void sendCode(String username, boolean useEmail, String phone, String email) {
        if (useEmail && (email == null || !email.contains("@")))
            throw new Fail(ErrorCodes.MALFORMED_EMAIL);
        if (!useEmail && (phone == null || !phone.matches("[0-9]{11}")))
            throw new Fail(ErrorCodes.MALFORMED_PHONE_NUM);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(username, code);
        System.out.println("verification code for " + username + " to " + (useEmail ? email : phone) + ": " + code);
    }

    private void checkCode(String username, String code) {
        if (code == null || !code.equals(codes.remove(username)))
            throw new Fail(ErrorCodes.INVALID_CREDENTIAL);
    }

    private Object signUp(Session session, SignUpPacket packet) {
        session.useKey(packet.key);
        if (findUser(packet.username) != null)
            throw new Fail(ErrorCodes.USERNAME_CONFLICT);
        checkCode(packet.username, packet.code);
        Account account = new Account();
        account.id = ++lastUserId;
        account.username = packet.username;
        account.passHash = packet.password;
        account.nickname = packet.nickname;
        account.avatar = packet.avatar;
        account.phone = packet.phone;
        account.email = packet.email;
        users.put(account.id, account);
        return new EmptyPacket();
    }

    private Object logIn(Session session, LogInPacket packet) {
        session.useKey(packet.key);
        Account account = findUser(packet.username);
        if (account == null || !Arrays.equals(account.passHash, packet.passwordHash))
            throw new Fail(ErrorCodes.INVALID_CREDENTIAL);
        if (account.session != null && account.session != session) {
            account.session.send(new IMPacket(KnownPackets.KICKED_OFF, 0, false, (short) 0, new KickedOffPacket()));
            account.session.user = null;
        }
        if (session.user != null)
            session.user.session = null;
        session.user = account;
        account.session = session;
        return new UserIdPacket(account.id);
    }

    private Object logOut(Session session, EmptyPacket packet) {
        user(session).session = null;
        session.user = null;
        return new EmptyPacket();
    }

    private Object resetPassword(Session session, ResetPasswordPacket packet) {
        session.useKey(packet.key);
        Account account = findUser(packet.username);
        if (account == null)
            throw new Fail(ErrorCodes.INVALID_CREDENTIAL);
        checkCode(packet.username, packet.code);
        account.passHash = packet.password;
        return new EmptyPacket();
    }

    // Account

    private Object changePassword(Session session, ChangePasswordPacket packet) {
        Account user = user(session);
        if (!Arrays.equals(user.passHash, packet.oldPasswordHash))
            throw new Fail(ErrorCodes.INVALID_CREDENTIAL);
        user.passHash = packet.newPasswordHash;
        return new EmptyPacket();
    }

    private Object changeNickname(Session session, ChangeNicknamePacket packet) {
        user(session).nickname = packet.nickname;
        return new EmptyPacket();
    }

    private Object changeAvatar(Session session, ChangeAvatarPacket packet) {
        user(session).avatar = packet.avatar;
        return new EmptyPacket();
    }

    private Object requestVerifierChange(Session session, RequestVerifierChangePacket packet) {
        Account user = user(session);
        if (packet.useByte == 0x01 || packet.useByte == 0x11)
            sendCode(user.username, true, user.phone, user.email);
        if (packet.useByte == 0x00 || packet.useByte == 0x11)
            sendCode(user.username, false, user.phone, user.email);
        return new EmptyPacket();
    }

    private Object changeVerifier(Session session, ChangeVerifierPacket packet) {
        Account user = user(session);
        checkCode(user.username, packet.code);
        if (!packet.phone.isEmpty())
            user.phone = packet.phone;
        if (!packet.email.isEmpty())
            user.email = packet.email;
        return new EmptyPacket();
    }

    // Users and contacts

    private Object searchUser(Session session, SearchUserPacket packet) {
        user(session);
        SearchedUserPacket reply = new SearchedUserPacket();
        reply.users = new ArrayList<>();
        for (Account account : users.values()) {
            if (account.username.contains(packet.query) || account.nickname.contains(packet.query)) {
                SearchedUserPacket.SearchedUserInfo info = new SearchedUserPacket.SearchedUserInfo();
                info.userId = account.id;
                info.data = elem(account);
                reply.users.add(info);
            }
        }
        return reply;
    }

    private Object getUserInfo(Session session, UserIdPacket packet) {
        user(session);
        UserInfoPacket reply = new UserInfoPacket();
        reply.data = elem(other(packet.userId));
        return reply;
    }

    private Object addContact(Session session, AddContactPacket packet) {
        Account user = user(session);
        Account other = other(packet.userId);
        if (user.contacts.containsKey(other.id))
            throw new Fail(ErrorCodes.DUPLICATE_CONTACT);
        other.requestsFrom.add(user.id);
        ContactRequestPacket notice = new ContactRequestPacket();
        notice.userId = user.id;
        notice.data = elem(user);
        notice.message = packet.message;
        notify(other, KnownPackets.CONTACT_REQUEST, notice);
        return new EmptyPacket();
    }

    private Object replyRequest(Session session, ReplyRequestPacket packet) {
        Account user = user(session);
        if (!user.requestsFrom.remove(packet.userId))
            throw new Fail(ErrorCodes.INVALID_USER);
        Account requester = other(packet.userId);
        if (packet.result == ContactPacketConsts.ACCEPT) {
            user.contacts.put(requester.id, "");
            requester.contacts.put(user.id, "");
        }
        RequestReplyPacket notice = new RequestReplyPacket();
        notice.result = packet.result;
        notice.userId = user.id;
        notice.data = elem(user);
        notice.message = packet.message;
        notify(requester, KnownPackets.REQUEST_REPLY, notice);
        return new EmptyPacket();
    }

    private Object deleteContact(Session session, UserIdPacket packet) {
        Account user = user(session);
        if (user.contacts.remove(packet.userId) == null)
            throw new Fail(ErrorCodes.INVALID_CONTACT);
        other(packet.userId).contacts.remove(user.id);
        return new EmptyPacket();
    }

    private Object getContacts(Session session, EmptyPacket packet) {
        ContactsPacket reply = new ContactsPacket();
        reply.contacts = new ArrayList<>();
        for (Map.Entry<Integer, String> contact : user(session).contacts.entrySet()) {
            ContactsPacket.ContactInfo info = new ContactsPacket.ContactInfo();
            info.userId = contact.getKey();
            info.data = new ContactElem();
            info.data.remark = contact.getValue();
            info.data.data = elem(users.get(contact.getKey()));
            reply.contacts.add(info);
        }
        return reply;
    }

    private Object changeRemark(Session session, ChangeRemarkPacket packet) {
        Account user = user(session);
        if (!user.contacts.containsKey(packet.userId))
            throw new Fail(ErrorCodes.INVALID_CONTACT);
        user.contacts.put(packet.userId, packet.remark);
        return new EmptyPacket();
    }

    // Groups

    private Object createGroup(Session session, CreateGroupPacket packet) {
        Account user = user(session);
        Group group = new Group();
        group.id = ++lastGroupId;
        group.ownerId = user.id;
        group.name = packet.groupName;
        group.members.put(user.id, user.nickname);
        groups.put(group.id, group);
        return new GroupIdPacket(group.id);
    }

    private Object inviteMembers(Session session, InviteMembersPacket packet) {
        Group group = group(session, packet.groupId);
        InvitedMembersPacket reply = new InvitedMembersPacket();
        reply.userIds = new ArrayList<>();
        for (int id : packet.userIds) {
            Account account = users.get(id);
            if (account != null && !group.members.containsKey(id)) {
                group.members.put(id, account.nickname);
                reply.userIds.add(id);
            }
        }
        return reply;
    }

    private Object exitGroup(Session session, GroupIdPacket packet) {
        Group group = group(session, packet.groupId);
        group.members.remove(session.user.id);
        if (group.members.isEmpty())
            groups.remove(group.id);
        return new EmptyPacket();
    }

    private Object kickMember(Session session, KickMemberPacket packet) {
        if (group(session, packet.groupId).members.remove(packet.userId) == null)
            throw new Fail(ErrorCodes.INVALID_USER);
        return new EmptyPacket();
    }

    private Object getGroups(Session session, EmptyPacket packet) {
        Account user = user(session);
        GroupsPacket reply = new GroupsPacket();
        reply.groups = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(user.id)) {
                GroupsPacket.GroupInfo info = new GroupsPacket.GroupInfo();
                info.groupId = group.id;
                info.data = elem(group);
                reply.groups.add(info);
            }
        }
        return reply;
    }

    private Object getGroupInfo(Session session, GroupIdPacket packet) {
        Group group = group(session, packet.groupId);
        GroupInfoPacket reply = new GroupInfoPacket();
        reply.groupId = group.id;
        reply.data = elem(group);
        return reply;
    }

    private Object getMembers(Session session, GroupIdPacket packet) {
        Group group = group(session, packet.groupId);
        MembersPacket reply = new MembersPacket();
        reply.members = new ArrayList<>();
        for (Map.Entry<Integer, String> member : group.members.entrySet()) {
            MembersPacket.MemberInfo info = new MembersPacket.MemberInfo();
            info.userId = member.getKey();
            info.data = new MemberElem();
            info.data.role = (byte) (member.getKey() == group.ownerId ? GroupPacketConsts.OWNER : GroupPacketConsts.MEMBER);
            info.data.nickname = member.getValue();
            info.data.avatar = users.get(member.getKey()).avatar;
            reply.members.add(info);
        }
        return reply;
    }

    private Object changeMemberName(Session session, ChangeMemberNamePacket packet) {
        group(session, packet.groupId).members.put(session.user.id, packet.memberName);
        return new EmptyPacket();
    }

    private Object changeGroupName(Session session, ChangeGroupNamePacket packet) {
        Group group = group(session, packet.groupId);
        group.name = packet.groupName;
        for (int id : group.members.keySet()) {
            if (id != session.user.id)
                notify(users.get(id), KnownPackets.GROUP_NAME_CHANGED,
                        new ChangeGroupNamePacket(group.id, session.user.id, group.name));
        }
        return new EmptyPacket();
    }

    // Messages

    private Object sendText(Session session, SendTextPacket packet) {
        Message message = newMessage(session, packet.header, null, null);
        for (Account recipient : recipients(message))
            notify(recipient, KnownPackets.RECV_TEXT, new SendTextPacket(message.header, packet.text));
        return sync(message);
    }

    private Object sendImage(Session session, SendImagePacket packet) {
        Message message = newMessage(session, packet.header, packet.filename, packet.content);
        for (Account recipient : recipients(message)) {
            ImageInfoPacket notice = new ImageInfoPacket();
            notice.header = message.header;
            notice.thumbnail = packet.thumbnail;
            notify(recipient, KnownPackets.IMAGE_INFO, notice);
        }
        return sync(message);
    }

    private Object sendFile(Session session, SendFilePacket packet) {
        return fileSent(newMessage(session, packet.header, packet.filename, packet.content));
    }

    private Object fileSent(Message message) {
        for (Account recipient : recipients(message)) {
            FileInfoPacket notice = new FileInfoPacket();
            notice.header = message.header;
            notice.filename = message.filename;
            notice.fileLength = message.content.length;
            notify(recipient, KnownPackets.FILE_INFO, notice);
        }
        return sync(message);
    }

    private Object downloadFile(Session session, DownloadFilePacket packet) {
        Message message = storedFile(session, packet.messageId);
        RecvFilePacket reply = new RecvFilePacket();
        reply.header = message.header;
        reply.filename = message.filename;
        reply.content = message.content;
        return reply;
    }

    /** A chunked upload: the start block (0xff) opens it, data blocks (0xfe) land at their offset. */
    private Object sendFileBlock(Session session, FileBlockPacket packet) {
        user(session);
        if ((packet.header.chatType >>> 24) == 0xff) {
            session.uploads.put(packet.filename, new byte[0]);
        } else {
            byte[] file = session.uploads.getOrDefault(packet.filename, new byte[0]);
            file = Arrays.copyOf(file, Math.max(file.length, packet.offset + packet.block.length));
            System.arraycopy(packet.block, 0, file, packet.offset, packet.block.length);
            session.uploads.put(packet.filename, file);
        }
        return null;
    }

    private Object sendFileEnd(Session session, FileBlockPacket packet) {
        byte[] file = session.uploads.remove(packet.filename);
        packet.header.chatType &= 0xffffff;
        return fileSent(newMessage(session, packet.header, packet.filename, file == null ? new byte[0] : file));
    }

    /** Pushes the file in blocks; the last one carries the end marker 0xfd. */
    private Object downloadFileBlocks(Session session, DownloadFilePacket packet) {
        Message message = storedFile(session, packet.messageId);
        byte[] content = message.content;
        int offset = 0;
        do {
            int length = Math.min(BLOCK, content.length - offset);
            boolean last = offset + length >= content.length;
            MessageHeader h = message.header;
            MessageHeader header = new MessageHeader(h.messageId, h.time,
                    h.chatType | (last ? 0xfd000000 : 0xfe000000), h.senderId, h.recipientId);
            session.send(new IMPacket(KnownPackets.RECV_FILE2, 0, false, (short) 0, new FileBlockPacket(header,
                    message.filename, offset, Arrays.copyOfRange(content, offset, offset + length))));
            offset += length;
        } while (offset < content.length);
        return null;
    }

    private Object getOfflineMessages(Session session, EmptyPacket packet) {
        Account user = user(session);
        for (IMPacket notice : user.offline)
            session.send(notice);
        user.offline.clear();
        return new EmptyPacket();
    }

    private Message newMessage(Session session, MessageHeader sent, String filename, byte[] content) {
        Account user = user(session);
        if (sent.chatType == MessagePacketConsts.CHAT) {
            if (!user.contacts.containsKey(sent.recipientId))
                throw new Fail(ErrorCodes.INVALID_CONTACT);
        } else {
            group(session, sent.recipientId);
        }
        Message message = new Message();
        message.header = new MessageHeader(++lastMessageId, System.currentTimeMillis(), sent.chatType, user.id,
                sent.recipientId);
        message.filename = filename;
        message.content = content;
        messages.put(message.header.messageId, message);
        return message;
    }

    private List<Account> recipients(Message message) {
        MessageHeader header = message.header;
        List<Account> list = new ArrayList<>();
        if (header.chatType == MessagePacketConsts.CHAT) {
            list.add(users.get(header.recipientId));
        } else {
            for (int id : groups.get(header.recipientId).members.keySet())
                if (id != header.senderId)
                    list.add(users.get(id));
        }
        return list;
    }

    private Message storedFile(Session session, long messageId) {
        user(session);
        Message message = messages.get(messageId);
        if (message == null || message.content == null)
            throw new Fail(NO_SUCH_MESSAGE);
        return message;
    }

    private static SyncMessagePacket sync(Message message) {
        SyncMessagePacket reply = new SyncMessagePacket();
        reply.messageID = message.header.messageId;
        reply.time = message.header.time;
        return reply;
    }

    // Shared

    /** Delivers at once to a logged-in user; keeps it for getOfflineMessages otherwise. */
    private <P> void notify(Account to, NoticePacketType<P> type, P body) {
        IMPacket notice = new IMPacket(type, 0, false, (short) 0, body);
        if (to.session != null)
            to.session.send(notice);
        else
            to.offline.add(notice);
    }

    private static Account user(Session session) {
        if (session.user == null)
            throw new Fail(ErrorCodes.INVALID_CREDENTIAL);
        return session.user;
    }

    private Account other(int userId) {
        Account account = users.get(userId);
        if (account == null)
            throw new Fail(ErrorCodes.INVALID_USER);
        return account;
    }

    private Account findUser(String username) {
        for (Account account : users.values())
            if (account.username.equals(username))
                return account;
        return null;
    }

    /** The group, if the session's user is a member of it. */
    private Group group(Session session, int groupId) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.containsKey(user(session).id))
            throw new Fail(ErrorCodes.INVALID_GROUP);
        return group;
    }

    private static UserElem elem(Account account) {
        UserElem elem = new UserElem();
        elem.username = account.username;
        elem.nickname = account.nickname;
        elem.avatar = account.avatar;
        return elem;
    }

    private static GroupElem elem(Group group) {
        GroupElem elem = new GroupElem();
        elem.groupName = group.name;
        elem.membersCount = group.members.size();
        return elem;
    }
}
