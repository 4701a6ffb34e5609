/*
 * Callback taking three arguments, delivered together in one call.
 */
package nsp.im.client.api.callback;

public interface IMCallback3<T1, T2, T3> {
    void call(T1 data_1, T2 data_2, T3 data_3);
}
