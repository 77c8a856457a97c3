// Stand-in for the game's GUI graphics (net.minecraft.class_332): a pose stack; drawing that only makes pixels does nothing.
package net.minecraft;

public class class_332 {
    private static final class_4588 DISCARD = new class_4588() {
        public class_4588 method_22912(float x, float y, float z) {
            return this;
        }

        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        public class_4588 method_22913(float u, float v) {
            return this;
        }

        public class_4588 method_60796(int u, int v) {
            return this;
        }

        public class_4588 method_22921(int u, int v) {
            return this;
        }

        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    };

    private final class_4587 pose = new class_4587();
    private final class_4597 bufferSource = renderType -> DISCARD;

    public class_4587 method_51448() {
        return this.pose;
    }

    /** Vertices put here would only reach the screen, so they are dropped. */
    public class_4597 method_51450() {
        return this.bufferSource;
    }

    public void method_51452() {
    }

    public void method_44379(int left, int top, int right, int bottom) {
    }

    /**
     * No scissor stack is kept here, so a disable without a matching enable passes silently, where
     * the game throws for the underflow.
     */
    public void method_44380() {
    }

    public void method_25294(int left, int top, int right, int bottom, int color) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** Draws nothing; returns the x where the text ends. */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return x + font.method_27525(text);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return x + font.width(text.text());
    }

    public void method_51438(class_327 font, class_2561 text, int mouseX, int mouseY) {
    }
}
