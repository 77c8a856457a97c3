// Stand-in for the game's NBT compound tag (net.minecraft.class_2487): named tags; missing keys read as 0 or empty.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 extends class_2520 {
    final Map<String, class_2520> tags;

    public class_2487() {
        this(new LinkedHashMap<>());
    }

    private class_2487(Map<String, class_2520> tags) {
        super(10, tags);
        this.tags = tags;
    }

    /**
     * Returns nothing here, while the game's put returns the tag that was under the key before.
     */
    public void method_10566(String key, class_2520 tag) {
        tags.put(key, tag);
    }

    public void method_10582(String key, String value) {
        tags.put(key, new class_2520(8, value));
    }

    public void method_10569(String key, int value) {
        tags.put(key, new class_2520(3, value));
    }

    public void method_10570(String key, byte[] value) {
        tags.put(key, new class_2520(7, value));
    }

    /** True when the key holds a tag of the type; type 99 accepts any number. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        return tag != null && (tag.type == type || type == 99 && tag.type >= 1 && tag.type <= 6);
    }

    public int method_10550(String key) {
        return method_10573(key, 99) ? ((Number) tags.get(key).value).intValue() : 0;
    }

    public String method_10558(String key) {
        return method_10573(key, 8) ? (String) tags.get(key).value : "";
    }

    public byte[] method_10547(String key) {
        return method_10573(key, 7) ? (byte[]) tags.get(key).value : new byte[0];
    }

    public int[] method_10561(String key) {
        return method_10573(key, 11) ? (int[]) tags.get(key).value : new int[0];
    }

    public class_2487 method_10562(String key) {
        return method_10573(key, 10) ? (class_2487) tags.get(key) : new class_2487();
    }

    @Override
    class_2487 copy() {
        class_2487 copy = new class_2487();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().type);
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public String toString() {
        // Shows only the keys, while the game's compound prints its whole content as text.
        return "Compound" + tags.keySet();
    }
}
