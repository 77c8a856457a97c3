/*
 * Maps a ship and its sail pattern object to a generated texture identifier, caching at two
 * levels. getPatternData parses the "HeraldryPattern" tag once per sailPattern object and reuses
 * the result while the same customData instance and tag hash come back. getTexture keys generated
 * textures by ship class and the pattern's visualHash, keeps at most eight in access order, and
 * releases the eldest through the client's method_1531 manager. Both public methods first call
 * clearForLevelChange, so once the client's field_1687 reference differs from the last one seen,
 * every cached texture is released and both maps are emptied.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.world.entity.ship.Ship;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class SailBannerTextureCache {
    /**
     * Cap on TEXTURE_CACHE entries; the put that goes past it evicts the least recently used
     * texture.
     */
    private static final int MAX_CACHED_TEXTURES = 8;
    /**
     * Weak keys let an entry go once its sailPattern object is no longer strongly referenced
     * elsewhere.
     */
    private static final Map<class_1799, StackPattern> STACK_PATTERN_CACHE = new WeakHashMap<>();
    /**
     * The third constructor argument selects access order, so each get moves an entry to the end
     * and the eldest entry is the least recently used.
     */
    private static final Map<String, class_2960> TEXTURE_CACHE = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, class_2960> eldest) {
            // Example: the ninth put makes size() 9, which is above 8, so the eldest is released
            // and removed and 8 remain.
            if (size() <= MAX_CACHED_TEXTURES) {
                return false;
            }

            // The eldest texture is released before its key is dropped; afterwards nothing here
            // refers to it.
            release(eldest.getValue());
            return true;
        }
    };
    /**
     * Level reference from the previous call; any different reference, including null, triggers a
     * full clear.
     */
    private static class_638 lastLevel;

    private SailBannerTextureCache() {
    }

    /**
     * Returns null when there is no pattern, no painted pixel, or the build failed; a failed build
     * is not cached, so the next call tries again.
     */
    public static class_2960 getTexture(Ship ship, class_1799 sailPattern) {
        clearForLevelChange();

        HeraldryPatternData pattern = getPatternData(sailPattern);
        if (pattern == null || pattern.paintedPixelCount() == 0) {
            return null;
        }

        // Ships of the same class with the same visualHash share one texture; a hash of -1 becomes
        // "ffffffffffffffff" rather than a signed value.
        String key = ship.getClass().getName() + "|" + Long.toUnsignedString(pattern.visualHash(), 16);
        class_2960 cached = TEXTURE_CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        class_2960 generated = createTexture(key, pattern);
        if (generated != null) {
            TEXTURE_CACHE.put(key, generated);
        }
        return generated;
    }

    /**
     * Returns null for a null object, one failing the method_31574 check, or one without
     * customData or a "HeraldryPattern" entry.
     */
    public static HeraldryPatternData getPatternData(class_1799 sailPattern) {
        clearForLevelChange();
        if (sailPattern == null || !sailPattern.method_31574(HeraldryItems.HERALDRY_PATTERN.get())) {
            return null;
        }

        class_9279 customData = sailPattern.method_57824(class_9334.field_49628);
        if (customData == null) {
            return null;
        }
        class_2487 root = customData.method_57461();
        if (!root.method_10573("HeraldryPattern", 10)) {
            return null;
        }
        class_2487 pattern = root.method_10562("HeraldryPattern");
        // The cached entry is reused only if customData is the same instance (compared with ==)
        // and the tag hash is unchanged.
        int tagHash = pattern.hashCode();
        StackPattern cachedStackPattern = STACK_PATTERN_CACHE.get(sailPattern);
        if (cachedStackPattern != null
                && cachedStackPattern.customData() == customData
                && cachedStackPattern.tagHash() == tagHash) {
            return cachedStackPattern.data();
        }

        // The parsed result is stored with its instance and hash, so the next call with this
        // object skips parsing.
        HeraldryPatternData parsed = HeraldryPatternData.fromRootTag(pattern);
        STACK_PATTERN_CACHE.put(sailPattern, new StackPattern(customData, tagHash, parsed));
        return parsed;
    }

    /**
     * Releases every registered texture before emptying the map and also drops all parsed
     * patterns.
     */
    public static void clear() {
        for (class_2960 texture : TEXTURE_CACHE.values()) {
            release(texture);
        }
        TEXTURE_CACHE.clear();
        STACK_PATTERN_CACHE.clear();
    }

    private static void clearForLevelChange() {
        class_310 minecraft = class_310.method_1551();
        // With no client instance the level counts as null.
        class_638 currentLevel = minecraft == null ? null : minecraft.field_1687;
        if (currentLevel == lastLevel) {
            return;
        }

        clear();
        lastLevel = currentLevel;
    }

    /**
     * The name comes from nameUUIDFromBytes over the key, so the same key always yields the same
     * texture name.
     */
    private static class_2960 createTexture(String cacheKey, HeraldryPatternData patternData) {
        class_1011 image = null;
        class_1043 texture = null;
        try {
            image = HeraldryTextureGenerator.buildComposedTexture(patternData);
            texture = new class_1043(image);
            // The texture now owns the image; clearing the local keeps the catch block from
            // closing both.
            image = null;
            String textureName = "smallshipsheraldry/sails/"
                    + UUID.nameUUIDFromBytes(cacheKey.getBytes(StandardCharsets.UTF_8));
            return class_310.method_1551().method_1531()
                    .method_4617(textureName, texture);
        } catch (RuntimeException e) {
            if (texture != null) {
                texture.close();
            } else if (image != null) {
                image.close();
            }
            SmallShipsHeraldry.LOGGER.warn("Failed to build heraldry sail texture", e);
            return null;
        }
    }

    /**
     * Nothing is released when there is no client instance.
     */
    private static void release(class_2960 texture) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft != null) {
            minecraft.method_1531().method_4615(texture);
        }
    }

    /**
     * Snapshot used to tell whether a sailPattern's tag changed since it was parsed.
     */
    private record StackPattern(class_9279 customData, int tagHash, HeraldryPatternData data) {
    }
}
