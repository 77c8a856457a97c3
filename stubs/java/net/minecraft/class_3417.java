// Stand-in for the game's sound list (net.minecraft.class_3417): the sounds the code plays.
package net.minecraft;

public final class class_3417 {
    /** Taking the result from a cartography table. */
    public static final class_3414 field_17484 = sound("ui.cartography_table.take_result");
    /** Putting on leather, a cloth sound. */
    public static final class_3414 field_14628 = sound("item.armor.equip_leather");

    private class_3417() {
    }

    private static class_3414 sound(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }
}
