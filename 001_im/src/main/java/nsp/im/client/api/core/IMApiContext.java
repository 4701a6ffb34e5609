/*
 * Bundles the packet processor, password hasher and key generator that each IMApiService reaches.
 * All three are fixed at construction and exposed only through plain getters.
 */
package nsp.im.client.api.core;

import nsp.im.proto.ClientPacketProcessor;

public class IMApiContext {

    private final ClientPacketProcessor packetProcessor;
    private final HashEngine hashEngine;
    private final KeyGenerator keyGen;

    public IMApiContext(ClientPacketProcessor packetProcessor, HashEngine hashEngine, KeyGenerator keyGen) {
        this.packetProcessor = packetProcessor;
        this.hashEngine = hashEngine;
        this.keyGen = keyGen;
    }

    public ClientPacketProcessor getPacketProcessor() {
        return packetProcessor;
    }

    public HashEngine getHashEngine() {
        return hashEngine;
    }

    public KeyGenerator getKeyGen() {
        return keyGen;
    }
}
