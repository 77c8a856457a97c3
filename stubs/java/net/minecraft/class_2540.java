// Stand-in for the game's network byte buffer (net.minecraft.class_2540): a growable byte buffer with the game's encodings.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public class_2540() {
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_2540 writeBytes(byte[] source) {
        ensure(source.length);
        System.arraycopy(source, 0, bytes, writerIndex, source.length);
        writerIndex += source.length;
        return this;
    }

    public class_2540 readBytes(byte[] target) {
        need(target.length);
        System.arraycopy(bytes, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_52964(boolean value) {
        writeByte(value ? 1 : 0);
        return this;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte current = readByte();
            value |= (current & 0x7F) << shift;
            if ((current & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("A var int takes more than five bytes");
    }

    public class_2540 method_10813(byte[] array) {
        method_10804(array.length);
        return writeBytes(array);
    }

    public byte[] method_10803(int maxLength) {
        int length = method_10816();
        if (length < 0 || length > maxLength) {
            throw new IllegalArgumentException("A byte array of " + length + " bytes passes the limit of " + maxLength);
        }
        byte[] array = new byte[length];
        readBytes(array);
        return array;
    }

    public class_2540 method_10788(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("A string of " + text.length() + " characters passes the limit of " + maxLength);
        }
        return method_10813(text.getBytes(StandardCharsets.UTF_8));
    }

    public String method_10800(int maxLength) {
        String text = new String(method_10803(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("A read string passes the limit of " + maxLength);
        }
        return text;
    }

    /** Block position packed in a long: x 26 bits, z 26 bits, y 12 bits. */
    public class_2540 method_10807(class_2338 pos) {
        long packed = ((long) pos.method_10263() & 0x3FFFFFFL) << 38
                | ((long) pos.method_10260() & 0x3FFFFFFL) << 12
                | (long) pos.method_10264() & 0xFFFL;
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (packed >>> shift));
        }
        return this;
    }

    public class_2338 method_10811() {
        long packed = 0;
        for (int i = 0; i < 8; i++) {
            packed = packed << 8 | readByte() & 0xFF;
        }
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    private void writeByte(int value) {
        ensure(1);
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        need(1);
        return bytes[readerIndex++];
    }

    private void ensure(int more) {
        if (writerIndex + more > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + more));
        }
    }

    private void need(int count) {
        if (count > readableBytes()) {
            throw new IndexOutOfBoundsException("Needs " + count + " bytes, " + readableBytes() + " readable");
        }
    }
}
