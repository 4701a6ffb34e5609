/*
 * Callback taking two arguments, delivered together in one call.
 */
package nsp.im.client.api.callback;

public interface IMCallback2<T1, T2> {
    void call(T1 data_1, T2 data_2);
}
