// Stand-in for the game's NBT tag (net.minecraft.class_2520): one typed value, written and read as real NBT bytes.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/**
 * One class serves every type here, and the type field tells them apart. The game's tag is an
 * interface with a class per type, so instanceof checks against those classes never match these
 * objects.
 */
public class class_2520 {
    /** NBT type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    final int type;
    final Object value;

    class_2520(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    class_2520 copy() {
        return switch (type) {
            case 7 -> new class_2520(7, ((byte[]) value).clone());
            case 11 -> new class_2520(11, ((int[]) value).clone());
            case 12 -> new class_2520(12, ((long[]) value).clone());
            default -> this;
        };
    }

    void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 7 -> {
                byte[] bytes = (byte[]) value;
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            case 8 -> out.writeUTF((String) value);
            case 11 -> {
                int[] ints = (int[]) value;
                out.writeInt(ints.length);
                for (int i : ints) {
                    out.writeInt(i);
                }
            }
            case 12 -> {
                long[] longs = (long[]) value;
                out.writeInt(longs.length);
                for (long l : longs) {
                    out.writeLong(l);
                }
            }
            default -> throw new IOException("Cannot write tag type " + type);
        }
    }

    /** Reads the payload of a tag of the given type, charging the accounter before allocating. */
    static class_2520 read(int type, DataInput in, class_2505 accounter) throws IOException {
        switch (type) {
            case 1: accounter.accountBytes(1); return new class_2520(1, in.readByte());
            case 2: accounter.accountBytes(2); return new class_2520(2, in.readShort());
            case 3: accounter.accountBytes(4); return new class_2520(3, in.readInt());
            case 4: accounter.accountBytes(8); return new class_2520(4, in.readLong());
            case 5: accounter.accountBytes(4); return new class_2520(5, in.readFloat());
            case 6: accounter.accountBytes(8); return new class_2520(6, in.readDouble());
            case 7: {
                byte[] bytes = new byte[length(in, accounter, 1)];
                in.readFully(bytes);
                return new class_2520(7, bytes);
            }
            case 8: {
                String text = in.readUTF();
                accounter.accountBytes(2L + 2L * text.length());
                return new class_2520(8, text);
            }
            case 9: {
                accounter.pushDepth();
                int elementType = in.readByte();
                int size = length(in, accounter, 4);
                if (elementType == 0 && size > 0) {
                    throw new IOException("Missing type on list tag");
                }
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(read(elementType, in, accounter));
                }
                accounter.popDepth();
                return list;
            }
            case 10: {
                accounter.pushDepth();
                accounter.accountBytes(8);
                class_2487 compound = new class_2487();
                int entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    accounter.accountBytes(2L + 2L * key.length());
                    compound.tags.put(key, read(entryType, in, accounter));
                }
                accounter.popDepth();
                return compound;
            }
            case 11: {
                int[] ints = new int[length(in, accounter, 4)];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return new class_2520(11, ints);
            }
            case 12: {
                long[] longs = new long[length(in, accounter, 8)];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = in.readLong();
                }
                return new class_2520(12, longs);
            }
            default:
                throw new IOException("Invalid tag type " + type);
        }
    }

    private static int length(DataInput in, class_2505 accounter, int elementBytes) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("Negative tag length " + length);
        }
        accounter.accountBytes(4L + (long) length * elementBytes);
        return length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2520 tag && tag.type == type && Objects.deepEquals(tag.value, value);
    }

    @Override
    public int hashCode() {
        return 31 * type + Arrays.deepHashCode(new Object[] {value});
    }
}
