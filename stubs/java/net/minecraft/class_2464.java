// Stand-in for the game's block render shape (net.minecraft.class_2464).
package net.minecraft;

public enum class_2464 {
    /** Drawn with the block model. */
    field_11458
}
