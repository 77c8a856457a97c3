// Stand-in for Architectury's deferred register (dev.architectury.registry.registries.DeferredRegister):
// entries are queued under the mod's namespace and put into the game registry when register() runs.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Queues entries under the mod's namespace; register() puts each queued one into the game
 * registry, later entries go in at once, and a second register() throws.
 */
public final class DeferredRegister<T> {
    private final String modId;
    private final class_5321<class_2378<T>> key;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, class_5321<class_2378<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(class_2960.method_60655(modId, name), supplier);
        entries.add(entry);
        if (registered) {
            fill(entry);
        }
        return entry;
    }

    public void register() {
        if (registered) {
            throw new IllegalStateException("Registry " + key + " of " + modId + " is already registered");
        }
        registered = true;
        for (RegistrySupplier<? extends T> entry : entries) {
            fill(entry);
        }
    }

    private <R extends T> void fill(RegistrySupplier<R> entry) {
        entry.value = class_2378.method_10230(class_2378.forKey(key), entry.id, entry.factory.get());
    }
}
