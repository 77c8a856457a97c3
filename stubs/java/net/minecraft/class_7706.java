// Stand-in for the game's creative tab keys (net.minecraft.class_7706).
package net.minecraft;

/**
 * Holds only two of the game's creative tab keys.
 */
public final class class_7706 {
    public static final class_5321<class_1761> field_40197 = tab("functional_blocks");
    public static final class_5321<class_1761> field_41062 = tab("ingredients");

    private class_7706() {
    }

    private static class_5321<class_1761> tab(String name) {
        return class_5321.method_29179(class_5321.<class_1761>method_29180(
                class_2960.method_60655("minecraft", "creative_mode_tab")), class_2960.method_60655("minecraft", name));
    }
}
