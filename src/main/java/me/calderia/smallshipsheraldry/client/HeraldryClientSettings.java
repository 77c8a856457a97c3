/*
 * Persists client-only editor preferences and custom palette colours in one properties file under
 * the game directory's config folder. Every load and save rereads the whole file, and nothing is
 * cached between calls, so saving colours keeps the editor keys and saving editor settings keeps
 * the colours. Values read back pass through lenient parsers that fall back to defaults and clamp
 * numbers into ranges, so a missing, corrupt or hand-edited file yields usable settings.
 * EditorSettings carries the thirteen editor fields exchanged with callers.
 */
package me.calderia.smallshipsheraldry.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;

import net.minecraft.class_310;

public final class HeraldryClientSettings {
    private static final String FILE_NAME = "smallshipsheraldry-client.properties";
    private static final String CUSTOM_COLOR_KEY = "customColor";
    private static final String BRUSH_COLOR_KEY = "brushColor";
    private static final String TOOL_KEY = "tool";
    private static final String EDITOR_MODE_KEY = "editorMode";
    private static final String STROKE_MODE_KEY = "strokeMode";
    private static final String FILL_MODE_KEY = "fillMode";
    private static final String BRUSH_SIZE_KEY = "brushSize";
    private static final String MIRROR_VERTICAL_KEY = "mirrorVertical";
    private static final String MIRROR_HORIZONTAL_KEY = "mirrorHorizontal";
    private static final String GRID_VISIBLE_KEY = "gridVisible";
    private static final String PREVIEW_STAGE_KEY = "previewStage";
    private static final String PREVIEW_YAW_KEY = "previewYaw";
    private static final String PREVIEW_PITCH_KEY = "previewPitch";
    private static final String PREVIEW_ZOOM_KEY = "previewZoom";

    private HeraldryClientSettings() {
    }

    /**
     * Fills the array in place from the keys customColor0, customColor1 and onward; the array
     * length decides how many slots are read, and a missing or invalid entry becomes 0, which the
     * saver treats as an empty slot.
     */
    public static void loadCustomColors(int[] colors) {
        Properties properties = loadProperties();
        for (int i = 0; i < colors.length; i++) {
            colors[i] = parseColor(properties.getProperty(CUSTOM_COLOR_KEY + i));
        }
    }

    public static void saveCustomColors(int[] colors) {
        Properties properties = loadProperties();
        for (int i = 0; i < colors.length; i++) {
            // Each slot's key is removed first, so a slot cleared to 0 disappears from the file
            // instead of keeping its old colour.
            properties.remove(CUSTOM_COLOR_KEY + i);
            int color = colors[i];
            if (color != 0) {
                // Written as eight hex digits including alpha, e.g. 0xFF993333 becomes #FF993333,
                // which parseColor reads back exactly.
                properties.setProperty(CUSTOM_COLOR_KEY + i, String.format("#%08X", color));
            }
        }
        saveProperties(properties);
    }

    public static EditorSettings loadEditorSettings() {
        Properties properties = loadProperties();
        int brushColor = parseColor(properties.getProperty(BRUSH_COLOR_KEY));
        // Zero signals a missing or invalid value, so the brush falls back to an opaque default; a
        // stored fully transparent #00000000 is replaced the same way.
        if (brushColor == 0) {
            brushColor = 0xFF993333;
        }
        // String fields are returned as stored without checking, while numbers are clamped: brush
        // size 1 to 8 (default 1), preview stage 0 to 4 (default 4), yaw within ±3600, pitch
        // within ±80 and zoom 0.3 to 10.
        return new EditorSettings(
                brushColor,
                properties.getProperty(TOOL_KEY, "brush"),
                properties.getProperty(EDITOR_MODE_KEY, "paint"),
                properties.getProperty(STROKE_MODE_KEY, "freehand"),
                properties.getProperty(FILL_MODE_KEY, "area"),
                parseInt(properties.getProperty(BRUSH_SIZE_KEY), 1, 1, 8),
                parseBoolean(properties.getProperty(MIRROR_VERTICAL_KEY), false),
                parseBoolean(properties.getProperty(MIRROR_HORIZONTAL_KEY), false),
                parseBoolean(properties.getProperty(GRID_VISIBLE_KEY), true),
                parseInt(properties.getProperty(PREVIEW_STAGE_KEY), 4, 0, 4),
                parseFloat(properties.getProperty(PREVIEW_YAW_KEY), 180.0F, -3600.0F, 3600.0F),
                parseFloat(properties.getProperty(PREVIEW_PITCH_KEY), -10.0F, -80.0F, 80.0F),
                parseFloat(properties.getProperty(PREVIEW_ZOOM_KEY), 1.0F, 0.3F, 10.0F)
        );
    }

    /**
     * A null argument is ignored. Every string field must be non-null, since Properties rejects
     * null values.
     */
    public static void saveEditorSettings(EditorSettings settings) {
        if (settings == null) {
            return;
        }
        Properties properties = loadProperties();
        properties.setProperty(BRUSH_COLOR_KEY, String.format("#%08X", settings.brushColor()));
        properties.setProperty(TOOL_KEY, settings.tool());
        properties.setProperty(EDITOR_MODE_KEY, settings.editorMode());
        properties.setProperty(STROKE_MODE_KEY, settings.strokeMode());
        properties.setProperty(FILL_MODE_KEY, settings.fillMode());
        properties.setProperty(BRUSH_SIZE_KEY, Integer.toString(settings.brushSize()));
        properties.setProperty(MIRROR_VERTICAL_KEY, Boolean.toString(settings.mirrorVertical()));
        properties.setProperty(MIRROR_HORIZONTAL_KEY, Boolean.toString(settings.mirrorHorizontal()));
        properties.setProperty(GRID_VISIBLE_KEY, Boolean.toString(settings.gridVisible()));
        properties.setProperty(PREVIEW_STAGE_KEY, Integer.toString(settings.previewStage()));
        properties.setProperty(PREVIEW_YAW_KEY, Float.toString(settings.previewYaw()));
        properties.setProperty(PREVIEW_PITCH_KEY, Float.toString(settings.previewPitch()));
        properties.setProperty(PREVIEW_ZOOM_KEY, Float.toString(settings.previewZoom()));
        saveProperties(properties);
    }

    private static Properties loadProperties() {
        Path path = configPath();
        Properties properties = new Properties();
        // A missing file yields empty properties, so every getter falls back to its default.
        if (!Files.isRegularFile(path)) {
            return properties;
        }
        try (InputStream inputStream = Files.newInputStream(path)) {
            properties.load(inputStream);
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Failed to load heraldry client settings", exception);
        }
        return properties;
    }

    private static void saveProperties(Properties properties) {
        Path path = configPath();
        try {
            // Creates the config folder on first save. Failures are only logged, so callers are
            // not told that a save failed.
            Files.createDirectories(path.getParent());
            try (OutputStream outputStream = Files.newOutputStream(path)) {
                properties.store(outputStream, "Small Ships Heraldry client settings");
            }
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Failed to save heraldry client settings", exception);
        }
    }

    private static Path configPath() {
        // Resolved on each call from field_1697 of the client instance, giving
        // config/smallshipsheraldry-client.properties beneath that directory.
        return class_310.method_1551().field_1697.toPath().resolve("config").resolve(FILE_NAME);
    }

    /**
     * Accepts an optional leading #, then either six hex digits, forced opaque (336699 gives
     * 0xFF336699), or eight digits (80336699 gives 0x80336699); any other length gives 0. Eight
     * digits are parsed as a long because values such as FF993333 overflow Integer.parseInt, and
     * the cast keeps the low 32 bits.
     */
    private static int parseColor(String value) {
        if (value == null || value.isBlank()) {
            return 0;
        }
        String clean = value.startsWith("#") ? value.substring(1) : value;
        try {
            if (clean.length() == 6) {
                return 0xFF000000 | Integer.parseInt(clean, 16);
            }
            if (clean.length() != 8) {
                return 0;
            }
            return (int) Long.parseLong(clean, 16);
        } catch (NumberFormatException exception) {
            SmallShipsHeraldry.LOGGER.warn("Ignoring invalid heraldry custom color '{}'", value);
            return 0;
        }
    }

    /**
     * Case-insensitive; any other text, including null, gives the fallback.
     */
    private static boolean parseBoolean(String value, boolean fallback) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return fallback;
    }

    /**
     * Null or non-numeric text gives the fallback, unclamped. A number is clamped, so a brush size
     * of 12 becomes 8 and 0 becomes 1.
     */
    private static int parseInt(String value, int fallback, int minimum, int maximum) {
        try {
            return Math.max(minimum, Math.min(maximum, Integer.parseInt(value)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Blank or unparsable text and NaN or infinite values give the fallback; anything else is
     * clamped, e.g. a pitch of 95 becomes 80.
     */
    static float parseFloat(String value, float fallback, float minimum, float maximum) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            float parsed = Float.parseFloat(value);
            return Float.isFinite(parsed) ? Math.max(minimum, Math.min(maximum, parsed)) : fallback;
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    public record EditorSettings(int brushColor, String tool, String editorMode, String strokeMode,
                                 String fillMode, int brushSize, boolean mirrorVertical,
                                 boolean mirrorHorizontal, boolean gridVisible, int previewStage,
                                 float previewYaw, float previewPitch, float previewZoom) {
    }
}
