// Stand-in for Architectury's registry entry handle (dev.architectury.registry.registries.RegistrySupplier):
// empty until its DeferredRegister registers, then the registered object.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;

public final class RegistrySupplier<T> implements Supplier<T> {
    final class_2960 id;
    final Supplier<? extends T> factory;
    T value;

    RegistrySupplier(class_2960 id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Nothing is registered yet under " + id);
        }
        return value;
    }
}
