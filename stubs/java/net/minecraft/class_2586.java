// Stand-in for the game's block entity (net.minecraft.class_2586): position, state and level,
// saved and loaded through its saveAdditional/loadAdditional hooks.
package net.minecraft;

public abstract class class_2586 {
    protected final class_2338 field_11867;
    class_2680 blockState;
    protected class_1937 field_11863;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11867 = pos;
        this.blockState = state;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public void method_31662(class_1937 level) {
        this.field_11863 = level;
    }

    /** Marks the block entity as needing a save; nothing is kept here to mark. */
    public void method_5431() {
    }

    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** Saves the block entity's data to a new tag. */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        this.method_11007(tag, registries);
        return tag;
    }

    /** Loads the block entity's data from a tag. */
    public final void method_58690(class_2487 tag, class_7225.class_7874 registries) {
        this.method_11014(tag, registries);
    }
}
