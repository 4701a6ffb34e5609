/*
 * Serializes packet objects by reflection, guided only by annotations. write and read walk the
 * same sorted field list, and writeValue and readValue dispatch on each field's declared class,
 * recursing into write or read for any class they don't recognise. Both sides must see identical
 * field orders and annotations, because nothing on the wire names a field or type. read builds the
 * object first and then sets its fields, so values passed to the constructor are overwritten.
 */
package nsp.im.proto.format;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Walks a packet's @SerializeTag fields in ascending order, big-endian: String and byte[] behind an
 * int length (a short one under @LengthType(short.class), none under @BytesLength), ArrayList as
 * an int count then its elements, and nested classes field by field.
 */
public class PacketWalker {

    public void write(Object packet, DataOutputStream out, Charset charset) throws IOException {
        try {
            // field.get boxes primitives, which is why writeValue casts to wrapper types; a null
            // boxed number field throws NullPointerException there.
            for (Field field : getFields(packet.getClass()))
                writeValue(field.getType(), field.getGenericType(), field, field.get(packet), out, charset);
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    public <T> T read(Class<T> type, DataInputStream in, Charset charset) throws IOException {
        try {
            T packet = newInstance(type);
            // Fields are read in the same ascending order that write used, so each value consumes
            // exactly the bytes written for it.
            for (Field field : getFields(type))
                field.set(packet, readValue(field.getType(), field.getGenericType(), field, in, charset));
            return packet;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private void writeValue(Class<?> type, Type generic, Field field, Object value, DataOutputStream out,
                            Charset charset) throws IOException {
        if (type == byte.class || type == Byte.class) {
            out.writeByte((Byte) value);
        } else if (type == short.class || type == Short.class) {
            out.writeShort((Short) value);
        } else if (type == int.class || type == Integer.class) {
            out.writeInt((Integer) value);
        } else if (type == long.class || type == Long.class) {
            out.writeLong((Long) value);
        } else if (type == String.class || type == byte[].class) {
            // A null String or byte[] is written as empty, so it reads back as an empty value
            // rather than null.
            byte[] bytes = value == null ? new byte[0]
                    : type == String.class ? ((String) value).getBytes(charset) : (byte[]) value;
            BytesLength fixed = field == null ? null : field.getAnnotation(BytesLength.class);
            if (fixed != null) {
                // Fixed-length values are cut or zero-padded to the declared size: under
                // @BytesLength(4), a 2-byte string is followed by two zero bytes and a 5-byte one
                // loses its last byte.
                out.write(Arrays.copyOf(bytes, fixed.value()));
            } else {
                // The prefix is the encoded byte count, not the character count.
                writeLength(field, bytes.length, out);
                out.write(bytes);
            }
        } else if (type == ArrayList.class) {
            // A null list is written as count 0.
            List<?> list = value == null ? List.of() : (List<?>) value;
            // The element type comes from the field's generic signature and must be a plain class,
            // since it is cast to Class. Elements have no field, so strings in a list always take
            // an int length.
            Type elemType = ((ParameterizedType) generic).getActualTypeArguments()[0];
            out.writeInt(list.size());
            for (Object elem : list)
                writeValue((Class<?>) elemType, elemType, null, elem, out, charset);
        } else {
            write(value, out, charset);
        }
    }

    private Object readValue(Class<?> type, Type generic, Field field, DataInputStream in, Charset charset)
            throws IOException {
        if (type == byte.class || type == Byte.class) {
            return in.readByte();
        } else if (type == short.class || type == Short.class) {
            return in.readShort();
        } else if (type == int.class || type == Integer.class) {
            return in.readInt();
        } else if (type == long.class || type == Long.class) {
            return in.readLong();
        } else if (type == String.class || type == byte[].class) {
            BytesLength fixed = field == null ? null : field.getAnnotation(BytesLength.class);
            // The fixed size or the length prefix decides how many bytes readFully takes; a stream
            // that ends early throws EOFException.
            byte[] bytes = new byte[fixed != null ? fixed.value() : readLength(field, in)];
            in.readFully(bytes);
            if (type == byte[].class)
                return bytes;
            // Stripping stops at the last nonzero byte, so a fixed string that itself ends in zero
            // bytes loses them too. A byte[] keeps its padding.
            int end = bytes.length;
            // A fixed-length string is padded with zero bytes.
            while (fixed != null && end > 0 && bytes[end - 1] == 0)
                end--;
            return new String(bytes, 0, end, charset);
        } else if (type == ArrayList.class) {
            Type elemType = ((ParameterizedType) generic).getActualTypeArguments()[0];
            // Elements are read one by one, so a count larger than the remaining data ends in
            // EOFException from the element reads.
            int count = in.readInt();
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < count; i++)
                list.add(readValue((Class<?>) elemType, elemType, null, in, charset));
            return list;
        } else {
            return read(type, in, charset);
        }
    }

    private static void writeLength(Field field, int length, DataOutputStream out) throws IOException {
        if (isShortLength(field))
            out.writeShort(length);
        else
            out.writeInt(length);
    }

    private static int readLength(Field field, DataInputStream in) throws IOException {
        // A short length is read unsigned, from 0 to 65535; an int length is signed and is checked
        // below.
        int length = isShortLength(field) ? in.readUnsignedShort() : in.readInt();
        // When the stream wraps a byte array, as IMPlainCoder's does, available() is the unread
        // byte count, so a length beyond the remaining data fails before allocation.
        if (length < 0 || length > in.available())
            throw new IOException("Bad field length " + length);
        return length;
    }

    private static boolean isShortLength(Field field) {
        LengthType lengthType = field == null ? null : field.getAnnotation(LengthType.class);
        return lengthType != null && lengthType.value() == short.class;
    }

    private static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Static and untagged fields are skipped; setAccessible lets private fields take part.
            if (field.isAnnotationPresent(SerializeTag.class) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        // The sort is stable, so fields with equal order keep the order getDeclaredFields returns,
        // which the JVM does not fix.
        fields.sort(Comparator.comparingInt(f -> f.getAnnotation(SerializeTag.class).order()));
        return fields;
    }

    /**
     * Classes without a no-arg constructor are built through their first constructor with zero and
     * null arguments; the fields are set afterwards.
     */
    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        // Takes whichever constructor getDeclaredConstructors lists first.
        Constructor<?> ctor = type.getDeclaredConstructors()[0];
        Class<?>[] params = ctor.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            // A primitive parameter gets its default from a one-element array (0 for int, false
            // for boolean); object parameters stay null, so ChangeVerifierPacket is built with
            // three nulls.
            if (params[i].isPrimitive())
                args[i] = Array.get(Array.newInstance(params[i], 1), 0);
        }
        ctor.setAccessible(true);
        return type.cast(ctor.newInstance(args));
    }
}
