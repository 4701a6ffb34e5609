/*
 * A one-argument action whose invoke declares no checked exceptions.
 */
package nsp.common.func;

public interface SafeProc1<P> {
    void invoke(P param);
}
