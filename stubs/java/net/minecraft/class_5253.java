// Stand-in for the game's packed colour helpers (net.minecraft.class_5253).
package net.minecraft;

public final class class_5253 {
    private class_5253() {
    }

    /** Colours packed as ABGR (alpha high, red low), the order of native images. */
    public static final class class_8045 {
        private class_8045() {
        }

        public static int method_48344(int alpha, int blue, int green, int red) {
            return (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | red & 0xFF;
        }
    }
}
