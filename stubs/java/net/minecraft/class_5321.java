// Stand-in for the game's resource key (net.minecraft.class_5321): a registry name and an id.
package net.minecraft;

import java.util.Objects;

public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 location) {
        // Makes a fresh key on each call; the game hands out one shared key per registry and id
        // pair.
        return new class_5321<>(registryKey.location, location);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
        return new class_5321<>(class_2960.method_60655("minecraft", "root"), location);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.registry.equals(registry) && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
