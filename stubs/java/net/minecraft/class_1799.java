// Stand-in for the game's item stack (net.minecraft.class_1799): item, count and data components; saved as NBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the item, the count and an insertion-ordered map of only the components set on this stack;
 * unlike the game, where the item's default components show through, a component not set on the
 * stack reads as null here.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    /** The item, or null for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? null : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        count += amount;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    /**
     * Reads the item's own limit, while the game reads the stack's max stack size component.
     */
    public int method_7914() {
        return item == null ? 64 : item.maxCount;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    /** Sets a component (null removes it); returns the old value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Adds damage to a damageable item; the stack breaks (shrinks by one) at its durability. */
    public void method_7970(int amount, class_1657 player, class_1304 slot) {
        // The player and slot are ignored; the game also spares creative players and lets
        // Unbreaking skip damage.
        if (method_7960() || item.maxDamage <= 0) {
            return;
        }
        Integer old = method_57824(class_9334.field_49629);
        int damage = (old == null ? 0 : old) + amount;
        if (damage >= item.maxDamage) {
            method_7934(1);
            damage = 0;
        }
        method_57379(class_9334.field_49629, damage == 0 ? null : damage);
    }

    /** Same item and equal components (two empty stacks match). */
    public static boolean method_31577(class_1799 first, class_1799 second) {
        return first.method_31574(second.method_7909())
                && (first.method_7960() && second.method_7960() || first.components.equals(second.components));
    }

    /** Saves to {id, count, components}; an empty stack cannot be saved. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        // The registries argument is not used.
        class_2960 id = class_2378.forKey(class_7924.field_41197).method_10221(item);
        if (method_7960() || id == null) {
            throw new IllegalStateException("Cannot encode empty or unregistered item stack");
        }
        class_2487 tag = new class_2487();
        tag.method_10582("id", id.toString());
        tag.method_10569("count", count);
        if (!components.isEmpty()) {
            class_2487 saved = new class_2487();
            components.forEach((type, value) -> saved.method_10566(type.id, save(type, value)));
            tag.method_10566("components", saved);
        }
        return tag;
    }

    /** Parses a saved stack; an empty, unknown or malformed tag gives the empty stack. */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 tag) {
        try {
            class_1792 item = class_1802.byId(class_2960.method_60654(tag.method_10558("id")));
            int count = tag.method_10573("count", 99) ? tag.method_10550("count") : 1;
            if (item == null || count < 1 || count > 99) {
                return field_8037;
            }
            class_1799 stack = new class_1799(item, count);
            class_2487 saved = tag.method_10562("components");
            for (Map.Entry<String, class_2520> entry : saved.tags.entrySet()) {
                class_9331<?> type = class_9334.byId(entry.getKey());
                if (type == null) {
                    return field_8037;
                }
                stack.components.put(type, type.load.apply(entry.getValue()));
            }
            return stack;
        } catch (RuntimeException malformed) {
            return field_8037;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2520 save(class_9331<T> type, Object value) {
        return type.save.apply((T) value);
    }
}
