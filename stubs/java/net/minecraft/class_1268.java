// Stand-in for the game's interaction hand (net.minecraft.class_1268): main hand or off hand.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
