// Stand-in for the game's block item (net.minecraft.class_1747): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 properties) {
        super(properties);
        this.block = block;
    }

    /** Places the block in the state it picks for the context and uses up one item (not for creative players). */
    public class_1269 method_7712(class_1750 context) {
        class_2680 state = block.method_9605(context);
        if (state == null) {
            return class_1269.field_5811;
        }
        class_1937 level = context.method_8045();
        level.method_8652(context.method_8037(), state, 11);
        if (context.method_8036() == null || !context.method_8036().method_7337()) {
            context.method_8041().method_7934(1);
        }
        return class_1269.method_29236(level.method_8608());
    }
}
