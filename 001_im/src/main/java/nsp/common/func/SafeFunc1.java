/*
 * A one-argument function whose invoke declares no checked exceptions.
 */
package nsp.common.func;

public interface SafeFunc1<R, P> {
    R invoke(P param);
}
