// Stand-in for the game's item (net.minecraft.class_1792): stack size and durability; its id lives in the item registry.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    final int maxCount;
    final int maxDamage;

    public class_1792(class_1793 properties) {
        this.maxCount = properties.maxCount;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** Use (right-click in the air): the plain item does nothing and passes. */
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        return new class_1271<>(class_1269.field_5811, player.method_5998(hand));
    }

    /** Adds tooltip lines; the plain item adds none. */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 flag) {
    }

    /** Item settings: 64 per stack and no durability unless set. */
    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
    }

    /** What a tooltip is built in. */
    public interface class_9635 {
    }
}
