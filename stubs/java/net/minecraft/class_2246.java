// Stand-in for the game's block list (net.minecraft.class_2246): only air, the state of an empty cell.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637());

    private class_2246() {
    }
}
