/*
 * A pluggable source of key bytes, reached through IMApiContext and IMApiService.genKey.
 */
package nsp.im.client.api.core;

public interface KeyGenerator {

    byte[] genKey();
}
