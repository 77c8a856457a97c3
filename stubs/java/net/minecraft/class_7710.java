// Stand-in for the game's crafting book category (net.minecraft.class_7710).
package net.minecraft;

public enum class_7710 {
    field_40251
}
