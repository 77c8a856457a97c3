// Stand-in for the game's creative mode tab (net.minecraft.class_1761): only its keys (class_7706) are used.
package net.minecraft;

public final class class_1761 {
    private class_1761() {
    }
}
