/*
 * Callback taking one argument, such as a result or an error.
 */
package nsp.im.client.api.callback;

public interface IMCallback1<T1> {
    void call(T1 data_1);
}
