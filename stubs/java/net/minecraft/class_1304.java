// Stand-in for the game's equipment slot (net.minecraft.class_1304): the two hand slots.
package net.minecraft;

public enum class_1304 {
    field_6173,
    field_6171
}
