// Stand-in for the game's NBT list tag (net.minecraft.class_2499): tags of one type in order (read and written only).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * No element access here, while the game's list tag is a java.util.List. Tags can only be added
 * within this package, copied and written.
 */
public class class_2499 extends class_2520 {
    private final List<class_2520> list;

    class_2499() {
        this(new ArrayList<>());
    }

    private class_2499(List<class_2520> list) {
        super(9, list);
        this.list = list;
    }

    void add(class_2520 tag) {
        if (!list.isEmpty() && tag.type != list.get(0).type) {
            throw new UnsupportedOperationException("A list of type " + list.get(0).type + " cannot take a tag of type " + tag.type);
        }
        list.add(tag);
    }

    @Override
    class_2499 copy() {
        class_2499 copy = new class_2499();
        list.forEach(tag -> copy.list.add(tag.copy()));
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : list.get(0).type);
        out.writeInt(list.size());
        for (class_2520 tag : list) {
            tag.write(out);
        }
    }
}
