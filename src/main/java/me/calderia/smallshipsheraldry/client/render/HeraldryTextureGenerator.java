/*
 * Builds a 1280 × 1280 image from a pattern's colour runs and converts ARGB colours to the ABGR
 * order that the image's pixel writes take. HeraldryDraftTexture uses both the atlas size and this
 * conversion.
 */
package me.calderia.smallshipsheraldry.client.render;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;

import net.minecraft.class_1011;
import net.minecraft.class_5253;

public final class HeraldryTextureGenerator {
    public static final int ATLAS_WIDTH = 1280;
    public static final int ATLAS_HEIGHT = 1280;

    private HeraldryTextureGenerator() {
    }

    public static class_1011 buildComposedTexture(HeraldryPatternData data) {
        class_1011 image = new class_1011(ATLAS_WIDTH, ATLAS_HEIGHT, true);
        // Each run covers consecutive row-major indices and may wrap across rows; for example,
        // start 1270 with length 20 fills x 1270 to 1279 of row 0 and x 0 to 9 of row 1.
        data.forEachRun((start, length, argb) -> {
            int abgr = argbToAbgr(argb);
            int end = start + length;
            for (int index = start; index < end; index++) {
                image.method_4305(index % ATLAS_WIDTH, index / ATLAS_WIDTH, abgr);
            }
        });
        return image;
    }

    public static int argbToAbgr(int argb) {
        int alpha = (argb >>> 24) & 0xFF;
        int red = (argb >>> 16) & 0xFF;
        int green = (argb >>> 8) & 0xFF;
        int blue = argb & 0xFF;
        // Red and blue swap places, so 0xFF112233 becomes 0xFF332211.
        return class_5253.class_8045.method_48344(alpha, blue, green, red);
    }
}
