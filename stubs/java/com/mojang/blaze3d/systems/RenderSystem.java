// Stand-in for the game's render state (com.mojang.blaze3d.systems.RenderSystem): GPU state only, so no-ops.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
