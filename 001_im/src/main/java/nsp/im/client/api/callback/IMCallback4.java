/*
 * Callback taking four arguments, delivered together in one call.
 */
package nsp.im.client.api.callback;

public interface IMCallback4<T1, T2, T3, T4> {
    void call(T1 data_1, T2 data_2, T3 data_3, T4 data_4);
}
