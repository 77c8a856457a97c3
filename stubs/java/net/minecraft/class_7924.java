// Stand-in for the game's registry keys (net.minecraft.class_7924): keys of the registries the code fills.
package net.minecraft;

/**
 * Holds only five registry keys, whereas the game's class has a key for every registry.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = key("block");
    public static final class_5321<class_2378<class_1792>> field_41197 = key("item");
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = key("block_entity_type");
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = key("menu");
    public static final class_5321<class_2378<class_1865<?>>> field_41216 = key("recipe_serializer");

    private class_7924() {
    }

    private static <T> class_5321<class_2378<T>> key(String name) {
        return class_5321.method_29180(class_2960.method_60655("minecraft", name));
    }
}
