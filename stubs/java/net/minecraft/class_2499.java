// Stand-in for the game's NBT list tag (net.minecraft.class_2499): tags of one type in order.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends class_2520 {
    private final List<class_2520> list;

    public class_2499() {
        this(new ArrayList<>());
    }

    private class_2499(List<class_2520> list) {
        super(9, list);
        this.list = list;
    }

    public boolean add(class_2520 tag) {
        if (!list.isEmpty() && tag.type != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.type + " to list of " + elementType());
        }
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    /** The compound at the index, or an empty compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    int elementType() {
        return list.isEmpty() ? 0 : list.get(0).type;
    }

    @Override
    class_2499 copy() {
        class_2499 copy = new class_2499();
        list.forEach(tag -> copy.list.add(tag.copy()));
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(list.size());
        for (class_2520 tag : list) {
            tag.write(out);
        }
    }
}
