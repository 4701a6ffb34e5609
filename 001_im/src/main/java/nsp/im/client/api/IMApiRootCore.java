/*
 * Builds a layered client protocol stack over TCP and exposes it as the six IM services. The
 * constructor wires it bottom-up: a TCP connection, a length-field splitter with raw packet IO, an
 * access-layer coder that encrypts with SM2 under the server's public key and hashes with SM3, an
 * access processor, and an IM packet coder over a registry of known packet types.
 * RealClientPacketProcessor joins the access processor to the IM coder. The connection service
 * takes the address, connection and processor directly, and the other five services share them
 * through one IMApiContext. Each getter returns the instance built once in the constructor.
 */
package nsp.im.client.api;

import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.Executors;

import nsp.common.ArraySegment;
import nsp.im.client.api.core.AccountServiceCore;
import nsp.im.client.api.core.AuthServiceCore;
import nsp.im.client.api.core.ConnectionServiceCore;
import nsp.im.client.api.core.ContactServiceCore;
import nsp.im.client.api.core.GroupServiceCore;
import nsp.im.client.api.core.IMApiContext;
import nsp.im.client.api.core.KeyGenerator;
import nsp.im.client.api.core.MessageServiceCore;
import nsp.im.client.sm.SM2EncCipher;
import nsp.im.client.sm.SM3HashEngine;
import nsp.im.client.sm.SM3Hasher;
import nsp.im.client.sm.SM4Cipher;
import nsp.im.packet.KnownPackets;
import nsp.im.proto.IDGenerator;
import nsp.im.proto.IMPacket;
import nsp.im.proto.PacketRegistry;
import nsp.im.proto.RealClientPacketProcessor;
import nsp.im.proto.format.IMPlainCoder;
import nsp.im.proto.format.PacketWalker;
import nsp.proto.access.AccessCoder;
import nsp.proto.access.AccessPacket;
import nsp.proto.access.AccessProcessor;
import nsp.proto.access.AppType;
import nsp.proto.io.CoderBasedPacketChannel;
import nsp.proto.io.IOBasedPacketChannel;
import nsp.proto.io.LengthFieldSplitter;
import nsp.proto.io.PacketChannel;
import nsp.proto.io.PacketCoder;
import nsp.proto.io.PacketIO;
import nsp.proto.io.PacketSplitter;
import nsp.proto.io.PlainReadBufferAllocator;
import nsp.proto.io.ReadBufferAllocator;
import nsp.proto.io.StreamRawPacketIO;
import nsp.proto.io.TCPConnection;

public class IMApiRootCore implements IMApiRoot {

    /**
     * UTF-8 charset shared by the IM packet coder and the SM3 hash engine.
     */
    private static final Charset charset = Charset.forName("UTF-8");

    /**
     * Typed as the interface, while the other five fields keep their Core types.
     */
    private final ConnectionService connService;

    private final AuthServiceCore authService;

    private final AccountServiceCore accountService;

    private final ContactServiceCore contactService;

    private final GroupServiceCore groupService;

    private final MessageServiceCore messageService;

    /**
     * pubKey is the access server's SM2 public key, 64 bytes (x then y).
     */
    public IMApiRootCore(SocketAddress addr, byte[] pubKey) {
        // The cached thread pool is created here and handed straight to the connection; no other
        // reference to it is kept.
        TCPConnection conn = new TCPConnection(Executors.newCachedThreadPool());

        PacketSplitter splitter = new LengthFieldSplitter(4, 4, 44);

        ReadBufferAllocator allocator = new PlainReadBufferAllocator(4194304);

        // Raw layer: framed ArraySegments are read from the connection using the splitter and
        // allocator, then adapted into a packet channel that the access coder wraps next.
        PacketIO<ArraySegment> rawIO = new StreamRawPacketIO(conn, splitter, allocator);
        PacketChannel<ArraySegment> rawChannel = new IOBasedPacketChannel(rawIO);

        // setSymCipher on this coder is called only from the key generator below, so its symmetric
        // cipher depends on genKey having run.
        AccessCoder accessCoder = new AccessCoder(new SM2EncCipher(pubKey), new SM3Hasher());
        PacketChannel<AccessPacket> accessChannel = new CoderBasedPacketChannel(rawChannel, accessCoder);

        AccessProcessor accessProcessor = new AccessProcessor(accessChannel, (byte) 1, AppType.INSTANT_MESSAGING);

        // Known IM packet types are registered before the registry is passed to the IM coder.
        PacketRegistry registry = new PacketRegistry();
        KnownPackets.registerKnownTypes(registry);
        PacketWalker walker = new PacketWalker();
        PacketCoder<IMPacket> coder = new IMPlainCoder(registry, walker, charset);

        // Each call creates a new java.util.Random, so IDs span the whole int range, including
        // zero and negatives, and repeated values are possible.
        IDGenerator idGen = new IDGenerator() {
            @Override
            public int genID() {
                return new Random().nextInt();
            }
        };

        RealClientPacketProcessor packetProcessor = new RealClientPacketProcessor(accessProcessor, coder, idGen);

        // each generated session key also becomes the SM4 cipher of the access layer
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public byte[] genKey() {
                // Each call draws 16 bytes from a new SecureRandom. The key is installed on the
                // access coder before it is returned, so the most recently generated key is always
                // the one the coder holds.
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                accessCoder.setSymCipher(new SM4Cipher(key));
                return key;
            }
        };

        // A separate SM3 engine for the services, reached through the context; it is distinct from
        // the SM3Hasher inside the access coder.
        SM3HashEngine hasher = new SM3HashEngine(charset);

        IMApiContext context = new IMApiContext(packetProcessor, hasher, keyGen);

        // Gets the same TCPConnection and packet processor that back the context shared by the
        // other five services.
        this.connService = new ConnectionServiceCore(addr, conn, packetProcessor);
        this.authService = new AuthServiceCore(context);
        this.accountService = new AccountServiceCore(context);
        this.contactService = new ContactServiceCore(context);
        this.groupService = new GroupServiceCore(context);
        this.messageService = new MessageServiceCore(context);
    }

    /**
     * Like the other getters, this returns the constructor-built instance, so every caller of one
     * root shares the same service object.
     */
    @Override
    public ConnectionService getConnectionService() {
        return connService;
    }

    @Override
    public AuthService getAuthService() {
        return authService;
    }

    @Override
    public AccountService getAccountService() {
        return accountService;
    }

    @Override
    public ContactService getContactService() {
        return contactService;
    }

    @Override
    public GroupService getGroupService() {
        return groupService;
    }

    @Override
    public MessageService getMessageService() {
        return messageService;
    }

}
