// Stand-in for the game's data components (net.minecraft.class_9334): the component types item stacks carry here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_9334 {
    private static final Map<String, class_9331<?>> BY_ID = new HashMap<>();

    /** Custom data: a compound of free-form NBT. */
    public static final class_9331<class_9279> field_49628 = register("minecraft:custom_data",
            data -> data.method_57461(), tag -> new class_9279(((class_2487) tag).copy()));
    /** Damage taken by a stack of a damageable item. */
    public static final class_9331<Integer> field_49629 = register("minecraft:damage",
            damage -> new class_2520(3, damage), tag -> ((Number) tag.value).intValue());

    private class_9334() {
    }

    static class_9331<?> byId(String id) {
        return BY_ID.get(id);
    }

    private static <T> class_9331<T> register(String id, Function<T, class_2520> save, Function<class_2520, T> load) {
        class_9331<T> type = new class_9331<>(id, save, load);
        BY_ID.put(id, type);
        return type;
    }
}
