// Stand-in for the game's block state (net.minecraft.class_2680): a block and its property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2753, class_2350> values;

    class_2680(class_2248 block, Map<class_2753, class_2350> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public class_2350 method_11654(class_2753 property) {
        class_2350 value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("No property " + property + " on " + this);
        }
        return value;
    }

    /**
     * Builds a new state on every call. The game returns the one shared instance for each
     * combination of values, so == works on its states, while here states must be compared with
     * equals.
     */
    public class_2680 method_11657(class_2753 property, class_2350 value) {
        if (!values.containsKey(property) || !property.values.contains(value)) {
            throw new IllegalArgumentException("Cannot set " + property + " to " + value + " on " + this);
        }
        Map<class_2753, class_2350> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    public class_2680 method_26186(class_2470 rotation) {
        return block.method_9598(this, rotation);
    }

    /** Right-click on the block with no item used: runs the block's own use. */
    public class_1269 method_55781(class_1937 level, class_1657 player, class_3965 hit) {
        return block.method_55766(this, level, hit.method_17777(), player, hit);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2680 state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return "BlockState" + values;
    }
}
