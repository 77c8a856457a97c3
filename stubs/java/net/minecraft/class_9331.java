// Stand-in for the game's data component type (net.minecraft.class_9331): an id and how its value becomes NBT and back.
package net.minecraft;

import java.util.function.Function;

public final class class_9331<T> {
    final String id;
    final Function<T, class_2520> save;
    final Function<class_2520, T> load;

    class_9331(String id, Function<T, class_2520> save, Function<class_2520, T> load) {
        this.id = id;
        this.save = save;
        this.load = load;
    }

    @Override
    public String toString() {
        return id;
    }
}
