// Stand-in for the game's container drops (net.minecraft.class_1264): spills a container into the level.
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    public static void method_5451(class_1937 level, class_2338 pos, class_1263 container) {
        for (int slot = 0; slot < container.method_5439(); slot++) {
            level.dropStack(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D,
                    container.method_5438(slot));
        }
    }
}
