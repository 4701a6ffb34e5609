/*
 * Body type with no fields, for packets that carry no data.
 */
package nsp.im.packet;

public class EmptyPacket {
}
