/*
 * A no-argument action whose invoke declares no checked exceptions.
 */
package nsp.common.func;

public interface SafeProc0 {
    void invoke();
}
