// Stand-in for the game's vanilla items (net.minecraft.class_1802), registered under their minecraft: ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8868 = register("shears", new class_1820(shearsProperties()));

    private class_1802() {
    }

    /** Looks an item up by id; going through this class first registers the vanilla items. */
    static class_1792 byId(class_2960 id) {
        return class_2378.forKey(class_7924.field_41197).method_10223(id);
    }

    private static class_1792.class_1793 shearsProperties() {
        class_1792.class_1793 properties = new class_1792.class_1793();
        properties.maxCount = 1;
        properties.maxDamage = 238;
        return properties;
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_2378.forKey(class_7924.field_41197), class_2960.method_60655("minecraft", name), item);
    }
}
