// Stand-in for the game's chat formatting (net.minecraft.class_124): the colours the tooltips use.
package net.minecraft;

public enum class_124 {
    field_1080,
    field_1063,
    field_1078
}
