// Stand-in for the game's sound source (net.minecraft.class_3419).
package net.minecraft;

public enum class_3419 {
    field_15245,
    field_15254
}
