/*
 * A pluggable password hasher, reached through IMApiContext and IMApiService.hash.
 */
package nsp.im.client.api.core;

public interface HashEngine {

    byte[] getHash(String password);
}
