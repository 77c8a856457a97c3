// Stand-in for the game's NBT reader/writer (net.minecraft.class_2507): real NBT bytes, gzip for files.
package net.minecraft;

import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {
    }

    /** Writes a named root compound (empty name). */
    public static void method_10628(class_2487 tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    /** Reads a root compound; any other root type is an IOException. */
    public static class_2487 method_10625(DataInput in, class_2505 accounter) throws IOException {
        int type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (class_2487) class_2520.read(10, in, accounter);
    }

    /** Writes the compound gzip-compressed to the file. */
    public static void method_30614(class_2487 tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(path))))) {
            method_10628(tag, out);
        }
    }
}
