// Stand-in for the game's network byte buffer (net.minecraft.class_2540): a Netty buffer with the game's encodings.
package net.minecraft;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

/**
 * Holds its own heap buffer, while the game's buffer wraps another. Its byte array and string
 * length checks throw IllegalArgumentException, where the game's throw Netty's DecoderException or
 * EncoderException.
 */
public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public class_2540 method_52964(boolean value) {
        writeBoolean(value);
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
        writeBytes(array);
        return this;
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
        writeLong(((long) pos.method_10263() & 0x3FFFFFFL) << 38
                | ((long) pos.method_10260() & 0x3FFFFFFL) << 12
                | (long) pos.method_10264() & 0xFFFL);
        return this;
    }

    public class_2338 method_10811() {
        long packed = readLong();
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
