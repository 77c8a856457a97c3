// Stand-in for the game's registry (net.minecraft.class_2378): one map id <-> value per registry key.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2378<T> {
    private static final Map<class_5321<?>, class_2378<?>> REGISTRIES = new HashMap<>();

    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    private class_2378() {
    }

    /** Stand-in glue: the registry behind a registry key (class_7924), made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> class_2378<T> forKey(class_5321<? extends class_2378<T>> key) {
        return (class_2378<T>) REGISTRIES.computeIfAbsent(key, ignored -> new class_2378<>());
    }

    public static synchronized <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id) || registry.ids.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + id);
        }
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** The value registered under the id, or null. */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    /** The id of a registered value, or null. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** Stand-in glue: the ids registered so far, in order. */
    public Set<class_2960> ids() {
        return byId.keySet();
    }
}
