// Stand-in for the game's block place context (net.minecraft.class_1750): who places which stack
// where, next to the clicked side of a block.
package net.minecraft;

public final class class_1750 {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;

    public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    public class_1937 method_8045() {
        return player.method_37908();
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_1799 method_8041() {
        return stack;
    }

    /** The cell the block goes into: next to the clicked block, on the clicked side. */
    public class_2338 method_8037() {
        return hit.method_17777().method_10093(hit.method_17780());
    }

    /** The horizontal direction the player looks toward. */
    public class_2350 method_8042() {
        return class_2350.method_10150(player.method_36454());
    }
}
