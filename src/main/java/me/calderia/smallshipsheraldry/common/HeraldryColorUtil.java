/*
 * Picks the class_1767 constant whose method_7787 value, read as packed RGB, lies nearest to the
 * given colour and returns that constant's method_7792 string; the alpha byte is ignored.
 */
package me.calderia.smallshipsheraldry.common;

import net.minecraft.class_1767;

public final class HeraldryColorUtil {
    private HeraldryColorUtil() {
    }

    public static String nearestDyeName(int argb) {
        int red = (argb >> 16) & 255;
        int green = (argb >> 8) & 255;
        int blue = argb & 255;
        class_1767 best = class_1767.field_7952;
        double bestDistance = Double.MAX_VALUE;
        for (class_1767 candidate : class_1767.values()) {
            int rgb = candidate.method_7787();
            int candidateRed = (rgb >> 16) & 255;
            int candidateGreen = (rgb >> 8) & 255;
            int candidateBlue = rgb & 255;
            // Squared Euclidean distance is enough for comparing, so no square root is taken; the
            // strict < keeps the earliest of tied constants in values() order.
            double distance = Math.pow(red - candidateRed, 2.0D)
                + Math.pow(green - candidateGreen, 2.0D)
                + Math.pow(blue - candidateBlue, 2.0D);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best.method_7792();
    }
}
