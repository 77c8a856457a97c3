// Stand-in for the game's synced entity data (net.minecraft.class_2945): one value per key, the keys
// defined through the builder (class_9222). Key ids count up along each entity class chain.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Map<Integer, Object> values;

    private class_2945(Map<Integer, Object> values) {
        this.values = values;
    }

    /** A new key for the class, numbered after the keys of the class and its superclasses. */
    public static synchronized <T> class_2940<T> method_12791(Class<?> owner, class_2943<T> serializer) {
        Integer last = null;
        for (Class<?> type = owner; type != null && last == null; type = type.getSuperclass()) {
            last = LAST_IDS.get(type);
        }
        int id = last == null ? 0 : last + 1;
        LAST_IDS.put(owner, id);
        return new class_2940<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key.id)) {
            throw new IllegalArgumentException("Synced data key " + key.id + " is not defined");
        }
        return (T) values.get(key.id);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key.id)) {
            throw new IllegalArgumentException("Synced data key " + key.id + " is not defined");
        }
        values.put(key.id, value);
    }

    public static final class class_9222 {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> class_9222 method_56912(class_2940<T> key, T defaultValue) {
            if (values.containsKey(key.id)) {
                throw new IllegalArgumentException("Synced data key " + key.id + " is defined twice");
            }
            values.put(key.id, defaultValue);
            return this;
        }

        public class_2945 method_56919() {
            return new class_2945(values);
        }
    }
}
