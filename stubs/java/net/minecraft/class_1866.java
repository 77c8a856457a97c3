// Stand-in for the game's special recipe serializer (net.minecraft.class_1866): makes a custom recipe
// from its crafting book category.
package net.minecraft;

public final class class_1866<T extends class_1852> implements class_1865<T> {
    private final Factory<T> factory;

    public class_1866(Factory<T> factory) {
        this.factory = factory;
    }

    public T create(class_7710 category) {
        return factory.create(category);
    }

    @FunctionalInterface
    public interface Factory<T extends class_1852> {
        T create(class_7710 category);
    }
}
