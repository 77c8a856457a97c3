// Stand-in for the game's math helpers (net.minecraft.class_3532).
package net.minecraft;

/**
 * Holds only a handful of the game's math helpers; the real class has many more methods.
 */
public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    public static int method_15384(double value) {
        return (int) Math.ceil(value);
    }

    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    /** HSV (each 0..1) to packed 0xRRGGBB. */
    public static int method_15369(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float fraction = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - fraction * saturation);
        float t = value * (1.0F - (1.0F - fraction) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    private static int channel(float value) {
        return method_15340((int) (value * 255.0F), 0, 255);
    }
}
