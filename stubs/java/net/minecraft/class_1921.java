// Stand-in for the game's render type (net.minecraft.class_1921): a named way to draw, with its texture if any.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    private static final class_1921 CUTOUT = new class_1921("cutout", null);
    private static final class_1921 LINES = new class_1921("lines", null);

    /** Block layer with cut-out transparency. */
    public static class_1921 method_23581() {
        return CUTOUT;
    }

    /** Translucent entity quads with the given texture. */
    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_23594() {
        return LINES;
    }
}
