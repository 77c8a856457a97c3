// Stand-in for the game's lighting setup (net.minecraft.class_308): only sets GPU light state, so it does nothing.
package net.minecraft;

public final class class_308 {
    private class_308() {
    }

    public static void method_34742() {
    }

    public static void method_24211() {
    }
}
