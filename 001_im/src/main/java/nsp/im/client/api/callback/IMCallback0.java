/*
 * Callback taking no arguments, signalling success without any result.
 */
package nsp.im.client.api.callback;

public interface IMCallback0 {
    void call();
}
