/*
 * Supplies the packet id used to match a response to its request.
 */
package nsp.im.proto;

public interface IDGenerator {
    int genID();
}
