/*
 * Holds an editable, atlas-sized dynamic texture registered under its own location, for showing
 * live draft edits. Each pixel write converts ARGB input to ABGR, changes only the CPU-side image
 * and sets a dirty flag; this applies to a single pixel, a whole image or a rectangle.
 * uploadIfDirty then pushes the pending changes once, so many writes can share one upload. After
 * close, the location is released and every method except textureLocation returns without effect.
 */
package me.calderia.smallshipsheraldry.client.render;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class HeraldryDraftTexture implements AutoCloseable {
    private final class_2960 textureLocation;
    private final class_1043 dynamicTexture = new class_1043(HeraldryTextureGenerator.ATLAS_WIDTH, HeraldryTextureGenerator.ATLAS_HEIGHT, true);
    private boolean dirty;
    private boolean closed;

    public HeraldryDraftTexture(String id, int[] initialPixels) {
        // A random UUID in the path gives each instance its own location, even when two drafts
        // share an id.
        this.textureLocation = class_310.method_1551().method_1531().method_4617(
                "smallshipsheraldry/draft/" + id + "/" + UUID.randomUUID(),
                this.dynamicTexture
        );
        // The constructor fills and uploads right away, so the location has content before any
        // draw; a too-short initial array leaves dirty false, and nothing is uploaded.
        replacePixels(initialPixels);
        uploadIfDirty();
    }

    public class_2960 textureLocation() {
        return this.textureLocation;
    }

    public void setPixel(int x, int y, int argb) {
        // Coordinates outside the 1280 × 1280 atlas are ignored silently, for example x = 1280.
        if (this.closed || x < 0 || x >= HeraldryTextureGenerator.ATLAS_WIDTH || y < 0 || y >= HeraldryTextureGenerator.ATLAS_HEIGHT) {
            return;
        }
        this.pixels().method_4305(x, y, HeraldryTextureGenerator.argbToAbgr(argb));
        this.dirty = true;
    }

    public void replacePixels(int[] source) {
        int pixelCount = HeraldryTextureGenerator.ATLAS_WIDTH * HeraldryTextureGenerator.ATLAS_HEIGHT;
        // The source must hold at least one full atlas, 1280 × 1280 = 1,638,400 entries; extra
        // entries are ignored, and shorter arrays change nothing.
        if (this.closed || source.length < pixelCount) {
            return;
        }
        class_1011 pixels = this.pixels();
        int width = HeraldryTextureGenerator.ATLAS_WIDTH;
        for (int index = 0; index < pixelCount; index++) {
            // The source is read in row-major order, so index 1281 maps to x = 1, y = 1.
            pixels.method_4305(index % width, index / width, HeraldryTextureGenerator.argbToAbgr(source[index]));
        }
        this.dirty = true;
    }

    public void updateRegion(int[] source, int x, int y, int width, int height) {
        // The source must be the full atlas array rather than a buffer sized to the region,
        // because region pixels are read at their atlas positions.
        if (this.closed || source.length < HeraldryTextureGenerator.ATLAS_WIDTH * HeraldryTextureGenerator.ATLAS_HEIGHT || width <= 0 || height <= 0) {
            return;
        }

        // The rectangle is clipped to the atlas; for example, x = -10 with width 30 covers only
        // columns 0 to 19.
        int minX = Math.max(0, x);
        int minY = Math.max(0, y);
        int maxX = Math.min(HeraldryTextureGenerator.ATLAS_WIDTH, x + width);
        int maxY = Math.min(HeraldryTextureGenerator.ATLAS_HEIGHT, y + height);
        class_1011 pixels = this.pixels();
        for (int atlasY = minY; atlasY < maxY; ++atlasY) {
            int row = atlasY * HeraldryTextureGenerator.ATLAS_WIDTH;
            for (int atlasX = minX; atlasX < maxX; ++atlasX) {
                pixels.method_4305(atlasX, atlasY, HeraldryTextureGenerator.argbToAbgr(source[row + atlasX]));
            }
        }
        this.dirty = true;
    }

    public void uploadIfDirty() {
        if (this.closed || !this.dirty) {
            return;
        }
        // The dirty flag clears only after method_4524, so edits made since the last upload are
        // sent together.
        this.dynamicTexture.method_4524();
        this.dirty = false;
    }

    private class_1011 pixels() {
        // Fails at once with a message if the dynamic texture holds no image.
        return Objects.requireNonNull(this.dynamicTexture.method_4525(), "Heraldry draft texture has no pixel buffer");
    }

    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // closed is set before the location is released, so a second close call returns early.
        class_310.method_1551().method_1531().method_4615(this.textureLocation);
    }
}
