/*
 * Draws and drives an in-panel colour picker: a saturation/brightness field, a vertical hue bar,
 * an opacity bar, a hex text box, a row of eight custom swatches and two rows of fixed base
 * swatches. The current choice is kept twice: as hue, saturation, brightness and opacity values,
 * and as one packed ARGB int. setColor derives the floats from ARGB, while drags on the field or
 * bars change the floats and rebuildColor repacks them; both paths end in syncHexInput so the text
 * box follows. init must run before render or mouse handling, since it sets the left/top offset
 * used by every hit test and creates the hex box. mouseClicked starts a drag, mouseDragged
 * continues it, and mouseReleased ends it.
 */
package me.calderia.smallshipsheraldry.client.gui;

import me.calderia.smallshipsheraldry.client.HeraldryClientSettings;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

final class HeraldryColorPicker {
    /**
     * Layout offsets in pixels, added to top (and to left plus panelX for x); the field is 62 by
     * 52, and the hex box shares row 88 with the 14-pixel current-colour square.
     */
    private static final int COLOR_Y = 26;
    private static final int COLOR_WIDTH = 62;
    private static final int COLOR_HEIGHT = 52;
    private static final int HUE_WIDTH = 8;
    private static final int OPACITY_Y = 80;
    private static final int OPACITY_HEIGHT = 5;
    private static final int CURRENT_COLOR_Y = 88;
    private static final int CURRENT_COLOR_SIZE = 14;
    private static final int HEX_Y = 88;
    private static final int HEX_WIDTH = 62;
    private static final int HEX_HEIGHT = 14;
    private static final int CUSTOM_Y = 106;
    private static final int SWATCH_Y = 118;
    private static final int SWATCH_SIZE = 8;
    private static final int SWATCH_GAP = 2;
    private static final int SWATCH_COLUMNS = 8;

    /**
     * Sixteen opaque swatches drawn eight per row, so they fill two rows at y 118 and 128
     * (SWATCH_Y plus row times SWATCH_SIZE + SWATCH_GAP).
     */
    private static final int[] BASE_COLORS = {
            0xFFFFFFFF,
            0xFFD87F33,
            0xFFB24CD8,
            0xFF6699D8,
            0xFFE5E533,
            0xFF7FCC19,
            0xFFF27FA5,
            0xFF4C4C4C,
            0xFF999999,
            0xFF4C7F99,
            0xFF7F3FB2,
            0xFF334CB2,
            0xFF664C33,
            0xFF667F33,
            0xFF993333,
            0xFF191919
    };

    /**
     * Static, so every picker sees and edits the same eight slots; a value of 0 marks an empty
     * slot, and setColor never leaves alpha at 0.
     */
    private static final int[] CUSTOM_COLORS = new int[8];
    /**
     * Set before the load call, so loading is attempted at most once for the class even if it
     * fails.
     */
    private static boolean customColorsLoaded;

    private final class_327 font;
    private final int panelX;
    private final int panelWidth;

    private PaperEditBox hexInput;
    private int left;
    private int top;
    /**
     * Values in 0..1 that rebuildColor packs into color; the defaults match the default colour
     * 0xFF993333 (red 0.6, green and blue 0.2 give saturation 0.4 / 0.6 ≈ 0.66, brightness 0.6 and
     * hue 0).
     */
    private float hue;
    private float saturation = 0.66F;
    private float brightness = 0.60F;
    private int color = 0xFF993333;
    private int opacity = 255;
    private boolean pickingColor;
    private boolean pickingHue;
    private boolean pickingOpacity;
    /**
     * True only while syncHexInput writes the box, so handleHexInput ignores any call caused by
     * that write.
     */
    private boolean syncingHexInput;

    HeraldryColorPicker(final class_327 font, final int panelX, final int panelWidth) {
        this.font = font;
        this.panelX = panelX;
        this.panelWidth = panelWidth;
        // Only the first construction reads saved custom colours.
        ensureCustomColorsLoaded();
    }

    /**
     * Stores the offsets every coordinate is based on and builds the hex box inside the frame
     * drawn at hexX, inset 3 px sideways and 2 px down, then returns it to the caller.
     */
    PaperEditBox init(final int left, final int top) {
        this.left = left;
        this.top = top;
        hexInput = new PaperEditBox(
                font,
                left + hexX() + 3,
                top + HEX_Y + 2,
                HEX_WIDTH - 6,
                10,
                class_2561.method_43471("smallshipsheraldry.screen.hex")
        );
        hexInput.method_1880(7);
        hexInput.method_1858(false);
        hexInput.method_1868(HeraldryGuiTheme.INK);
        hexInput.method_1860(HeraldryGuiTheme.MUTED_INK);
        // isHexDraft decides what text the box accepts, and handleHexInput receives its text;
        // syncHexInput then fills in the current colour.
        hexInput.method_1890(HeraldryColorPicker::isHexDraft);
        hexInput.method_1863(this::handleHexInput);
        syncHexInput();
        return hexInput;
    }

    int color() {
        return color;
    }

    /**
     * Accepts any ARGB and treats alpha 0 as fully opaque, e.g. 0x00FF0000 becomes opacity 255 and
     * colour 0xFFFF0000; hue, saturation and brightness are then derived from the RGB part.
     */
    void setColor(final int argb) {
        final int alpha = (argb >>> 24) & 0xFF;
        opacity = alpha == 0 ? 255 : alpha;
        this.color = (argb & 0x00FFFFFF) | (opacity << 24);
        final float red = ((color >> 16) & 0xFF) / 255.0F;
        final float green = ((color >> 8) & 0xFF) / 255.0F;
        final float blue = (color & 0xFF) / 255.0F;
        final float max = Math.max(red, Math.max(green, blue));
        final float min = Math.min(red, Math.min(green, blue));
        final float delta = max - min;
        brightness = max;
        // Checking max first keeps black from dividing by zero; it gets saturation 0.
        saturation = max <= 0.0001F ? 0.0F : delta / max;
        // Greys (delta 0) get hue 0, so a grey loses any hue chosen earlier.
        if (delta <= 0.0001F) {
            hue = 0.0F;
        } else if (max == red) {
            hue = ((green - blue) / delta) / 6.0F;
        } else if (max == green) {
            hue = (2.0F + ((blue - red) / delta)) / 6.0F;
        } else {
            hue = (4.0F + ((red - green) / delta)) / 6.0F;
        }
        // Only the red-max branch can go negative: magenta 0xFFFF00FF gives (0 - 1) / 1 / 6 =
        // -0.1667, which wraps to 0.8333.
        if (hue < 0.0F) {
            hue += 1.0F;
        }
        // Uses the same 0 and 0.995 bounds as setHueFromBar.
        hue = class_3532.method_15363(hue, 0.0F, 0.995F);
        syncHexInput();
    }

    /**
     * Does nothing until init has created the box.
     */
    void setVisible(final boolean visible) {
        if (hexInput == null) {
            return;
        }
        hexInput.field_22764 = visible;
        if (!visible) {
            hexInput.method_25365(false);
        }
    }

    boolean isInputFocused() {
        return hexInput != null && hexInput.method_25370();
    }

    /**
     * Each frame is a dark rectangle one pixel larger than its control, painted before the
     * contents so they cover its middle.
     */
    void render(final class_332 graphics) {
        final int colorX = colorX();
        final int hueX = hueX();
        final int opacityX = opacityX();
        final int opacityWidth = opacityWidth();

        graphics.method_25294(left + colorX - 1, top + COLOR_Y - 1, left + colorX + COLOR_WIDTH + 1, top + COLOR_Y + COLOR_HEIGHT + 1, HeraldryGuiTheme.FRAME_DARK);
        // Paints the field in 2x2 blocks; x maps to saturation x / 61 and y to brightness 1 - y /
        // 51, so the top-left block has saturation 0 and brightness 1, the same mapping
        // setColorFromField uses.
        for (int x = 0; x < COLOR_WIDTH; x += 2) {
            for (int y = 0; y < COLOR_HEIGHT; y += 2) {
                final float localSaturation = x / (float) (COLOR_WIDTH - 1);
                final float localBrightness = 1.0F - (y / (float) (COLOR_HEIGHT - 1));
                final int fieldColor = 0xFF000000 | class_3532.method_15369(hue, localSaturation, localBrightness);
                graphics.method_25294(left + colorX + x, top + COLOR_Y + y, left + colorX + x + 2, top + COLOR_Y + y + 2, fieldColor);
            }
        }

        graphics.method_25294(left + hueX - 1, top + COLOR_Y - 1, left + hueX + HUE_WIDTH + 1, top + COLOR_Y + COLOR_HEIGHT + 1, HeraldryGuiTheme.FRAME_DARK);
        for (int y = 0; y < COLOR_HEIGHT; y++) {
            // One row per pixel with hue y / 52, the same division by COLOR_HEIGHT that
            // setHueFromBar uses.
            final float localHue = Math.min(0.995F, y / (float) COLOR_HEIGHT);
            final int hueColor = 0xFF000000 | class_3532.method_15369(localHue, 1.0F, 1.0F);
            graphics.method_25294(left + hueX, top + COLOR_Y + y, left + hueX + HUE_WIDTH, top + COLOR_Y + y + 1, hueColor);
        }
        drawOpacityBar(graphics);

        // The marker is a 5x5 hollow square built from four 1-pixel lines around the point for the
        // current saturation and brightness.
        final int markerX = left + colorX + class_3532.method_15340(Math.round(saturation * (COLOR_WIDTH - 1)), 0, COLOR_WIDTH - 1);
        final int markerY = top + COLOR_Y + class_3532.method_15340(Math.round((1.0F - brightness) * (COLOR_HEIGHT - 1)), 0, COLOR_HEIGHT - 1);
        graphics.method_25294(markerX - 2, markerY - 2, markerX + 3, markerY - 1, 0xFFFFFFFF);
        graphics.method_25294(markerX - 2, markerY + 2, markerX + 3, markerY + 3, 0xFFFFFFFF);
        graphics.method_25294(markerX - 2, markerY - 2, markerX - 1, markerY + 3, 0xFFFFFFFF);
        graphics.method_25294(markerX + 2, markerY - 2, markerX + 3, markerY + 3, 0xFFFFFFFF);

        // Hue marker: a dark 1-pixel line above a white 2-pixel line, each 2 px wider than the bar
        // on both sides.
        final int hueY = top + COLOR_Y + class_3532.method_15340(Math.round(hue * COLOR_HEIGHT), 0, COLOR_HEIGHT - 1);
        graphics.method_25294(left + hueX - 2, hueY - 1, left + hueX + HUE_WIDTH + 2, hueY, 0xFF07101D);
        graphics.method_25294(left + hueX - 2, hueY, left + hueX + HUE_WIDTH + 2, hueY + 2, 0xFFFFFFFF);

        // Inverse of setOpacityFromBar: opacity 1 sits at x 0 and 255 at opacityWidth - 1, e.g.
        // width 100 and opacity 128 give round(127 * 99 / 254) = round(49.5) = 50.
        final int opacityMarkerX = left + opacityX + class_3532.method_15340(Math.round(((opacity - 1) * (opacityWidth - 1)) / 254.0F), 0, opacityWidth - 1);
        graphics.method_25294(opacityMarkerX - 1, top + OPACITY_Y - 2, opacityMarkerX, top + OPACITY_Y + OPACITY_HEIGHT + 2, 0xFF07101D);
        graphics.method_25294(opacityMarkerX, top + OPACITY_Y - 2, opacityMarkerX + 2, top + OPACITY_Y + OPACITY_HEIGHT + 2, 0xFFFFFFFF);

        final int currentColorX = panelX + 4;
        graphics.method_25294(left + currentColorX - 1, top + CURRENT_COLOR_Y - 1, left + currentColorX + CURRENT_COLOR_SIZE + 1, top + CURRENT_COLOR_Y + CURRENT_COLOR_SIZE + 1, 0xFF07101D);
        // The checker under the square shows through when opacity is below 255.
        drawChecker(graphics, left + currentColorX, top + CURRENT_COLOR_Y, CURRENT_COLOR_SIZE, CURRENT_COLOR_SIZE);
        graphics.method_25294(left + currentColorX, top + CURRENT_COLOR_Y, left + currentColorX + CURRENT_COLOR_SIZE, top + CURRENT_COLOR_Y + CURRENT_COLOR_SIZE, color);

        // The frame turns gold while the hex box reports focus.
        graphics.method_25294(left + hexX() - 1, top + HEX_Y - 1, left + hexX() + HEX_WIDTH + 1, top + HEX_Y + HEX_HEIGHT + 1,
                isInputFocused() ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.FRAME_DARK);
        graphics.method_25294(left + hexX(), top + HEX_Y, left + hexX() + HEX_WIDTH, top + HEX_Y + HEX_HEIGHT, HeraldryGuiTheme.PAPER);

        drawCustomSwatches(graphics);
        drawBaseSwatches(graphics);
    }

    /**
     * Hit tests run in a fixed order: field, hue bar and opacity bar (left button only), then
     * custom swatches (either button), then base swatches (left only); true means the click was
     * used.
     */
    boolean mouseClicked(final double mouseX, final double mouseY, final int button, final boolean shiftDown) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return false;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && isInside(mouseX, mouseY, left + colorX(), top + COLOR_Y, COLOR_WIDTH, COLOR_HEIGHT)) {
            pickingColor = true;
            setColorFromField(mouseX, mouseY);
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && isInside(mouseX, mouseY, left + hueX(), top + COLOR_Y, HUE_WIDTH, COLOR_HEIGHT)) {
            pickingHue = true;
            setHueFromBar(mouseY);
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && isInside(mouseX, mouseY, left + opacityX(), top + OPACITY_Y, opacityWidth(), OPACITY_HEIGHT)) {
            pickingOpacity = true;
            setOpacityFromBar(mouseX);
            return true;
        }
        for (int index = 0; index < SWATCH_COLUMNS; index++) {
            final int x = left + panelX + 4 + index * (SWATCH_SIZE + SWATCH_GAP);
            final int y = top + CUSTOM_Y;
            if (isInside(mouseX, mouseY, x, y, SWATCH_SIZE, SWATCH_SIZE)) {
                // Right click, shift-click or a click on an empty slot stores the current colour
                // and saves all eight slots; a plain left click on a filled slot loads it.
                if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT || shiftDown || CUSTOM_COLORS[index] == 0) {
                    CUSTOM_COLORS[index] = color;
                    HeraldryClientSettings.saveCustomColors(CUSTOM_COLORS);
                } else {
                    setColor(CUSTOM_COLORS[index]);
                }
                return true;
            }
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        for (int index = 0; index < BASE_COLORS.length; index++) {
            final int column = index % SWATCH_COLUMNS;
            final int row = index / SWATCH_COLUMNS;
            final int x = left + panelX + 4 + column * (SWATCH_SIZE + SWATCH_GAP);
            final int y = top + SWATCH_Y + row * (SWATCH_SIZE + SWATCH_GAP);
            if (isInside(mouseX, mouseY, x, y, SWATCH_SIZE, SWATCH_SIZE)) {
                setColor(BASE_COLORS[index]);
                return true;
            }
        }
        return false;
    }

    /**
     * Only continues a drag that mouseClicked started; the flags stay set until mouseReleased, so
     * moving outside the control still updates it.
     */
    boolean mouseDragged(final double mouseX, final double mouseY) {
        if (pickingColor) {
            setColorFromField(mouseX, mouseY);
            return true;
        }
        if (pickingHue) {
            setHueFromBar(mouseY);
            return true;
        }
        if (pickingOpacity) {
            setOpacityFromBar(mouseX);
            return true;
        }
        return false;
    }

    void mouseReleased() {
        pickingColor = false;
        pickingHue = false;
        pickingOpacity = false;
    }

    private void drawOpacityBar(final class_332 graphics) {
        final int x = left + opacityX();
        final int y = top + OPACITY_Y;
        final int width = opacityWidth();
        graphics.method_25294(x - 1, y - 1, x + width + 1, y + OPACITY_HEIGHT + 1, HeraldryGuiTheme.FRAME_DARK);
        drawChecker(graphics, x, y, width, OPACITY_HEIGHT);
        final int rgb = color & 0x00FFFFFF;
        for (int localX = 0; localX < width; localX++) {
            // Alpha runs from 1 at the left edge to 255 at width - 1 over the colour's RGB, e.g.
            // width 100 gives round(1 + 50 * 254 / 99) = 129 at localX 50.
            final int alpha = class_3532.method_15340(Math.round(1 + ((localX * 254.0F) / (width - 1))), 1, 255);
            graphics.method_25294(x + localX, y, x + localX + 1, y + OPACITY_HEIGHT, (alpha << 24) | rgb);
        }
    }

    private void drawCustomSwatches(final class_332 graphics) {
        for (int index = 0; index < SWATCH_COLUMNS; index++) {
            final int x = left + panelX + 4 + index * (SWATCH_SIZE + SWATCH_GAP);
            final int y = top + CUSTOM_Y;
            final int swatchColor = CUSTOM_COLORS[index];
            // An empty slot is drawn as a pale square with a small plus.
            final boolean empty = swatchColor == 0;
            // Custom slots are highlighted only on an exact ARGB match, opacity included.
            final boolean selected = !empty && swatchColor == color;
            graphics.method_25294(x - 1, y - 1, x + SWATCH_SIZE + 1, y + SWATCH_SIZE + 1, selected ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.FRAME_DARK);
            if (empty) {
                graphics.method_25294(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, HeraldryGuiTheme.PAPER_ALT);
                graphics.method_25294(x + 4 - 2, y + 4, x + 4 + 3, y + 5, 0xFF6E7F96);
                graphics.method_25294(x + 4, y + 4 - 2, x + 5, y + 4 + 3, 0xFF6E7F96);
            } else {
                drawChecker(graphics, x, y, SWATCH_SIZE, SWATCH_SIZE);
                graphics.method_25294(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, swatchColor);
            }
        }
    }

    private void drawBaseSwatches(final class_332 graphics) {
        for (int index = 0; index < BASE_COLORS.length; index++) {
            final int column = index % SWATCH_COLUMNS;
            final int row = index / SWATCH_COLUMNS;
            final int x = left + panelX + 4 + column * (SWATCH_SIZE + SWATCH_GAP);
            final int y = top + SWATCH_Y + row * (SWATCH_SIZE + SWATCH_GAP);
            final int swatchColor = BASE_COLORS[index];
            // Base swatches compare RGB only, so they stay highlighted at any opacity.
            final boolean selected = (swatchColor & 0x00FFFFFF) == (color & 0x00FFFFFF);
            graphics.method_25294(x - 1, y - 1, x + SWATCH_SIZE + 1, y + SWATCH_SIZE + 1, selected ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.FRAME_DARK);
            graphics.method_25294(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, swatchColor);
        }
    }

    private void drawChecker(final class_332 graphics, final int x, final int y, final int width, final int height) {
        for (int localY = 0; localY < height; localY += 2) {
            for (int localX = 0; localX < width; localX += 2) {
                // 2x2 cells alternate by the parity of (localX + localY) / 2; Math.min trims the
                // last cell when a size is odd, e.g. the 5-pixel opacity bar ends with a 1-pixel
                // row.
                final boolean bright = (((localX + localY) / 2) % 2) == 0;
                graphics.method_25294(x + localX, y + localY, x + Math.min(localX + 2, width), y + Math.min(localY + 2, height),
                        bright ? 0xFFE1E6EF : 0xFF77869A);
            }
        }
    }

    private void setColorFromField(final double mouseX, final double mouseY) {
        // Same mapping as the field drawing: an x offset of 61 px gives saturation 1.0, and a y
        // offset of 0 gives brightness 1.
        saturation = class_3532.method_15363((float) ((mouseX - (left + colorX())) / (COLOR_WIDTH - 1)), 0.0F, 1.0F);
        brightness = class_3532.method_15363(1.0F - (float) ((mouseY - (top + COLOR_Y)) / (COLOR_HEIGHT - 1)), 0.0F, 1.0F);
        rebuildColor();
    }

    private void setHueFromBar(final double mouseY) {
        hue = class_3532.method_15363((float) ((mouseY - (top + COLOR_Y)) / COLOR_HEIGHT), 0.0F, 0.995F);
        rebuildColor();
    }

    private void setOpacityFromBar(final double mouseX) {
        final float value = class_3532.method_15363((float) ((mouseX - (left + opacityX())) / (opacityWidth() - 1)), 0.0F, 1.0F);
        // Maps 0..1 onto 1..255, e.g. 0.5 gives round(1 + 127) = 128.
        opacity = class_3532.method_15340(Math.round(1.0F + value * 254.0F), 1, 255);
        rebuildColor();
    }

    private void rebuildColor() {
        // Runs after every drag step, so color and the hex text keep up with the floats.
        color = (opacity << 24) | class_3532.method_15369(hue, saturation, brightness);
        syncHexInput();
    }

    /**
     * Acts only on a full six-digit value, with or without '#', and keeps the current opacity;
     * e.g. '#3366' is ignored until two more digits arrive.
     */
    private void handleHexInput(final String value) {
        if (syncingHexInput) {
            return;
        }
        final String clean = cleanHex(value);
        if (clean.length() != 6 || !isHex(clean)) {
            return;
        }
        final int parsed = (opacity << 24) | Integer.parseInt(clean, 16);
        // Skips setColor when the RGB already matches, because re-deriving hue from RGB would, for
        // example, reset the hue of a grey to 0.
        if ((parsed & 0x00FFFFFF) != (color & 0x00FFFFFF)) {
            setColor(parsed);
        }
    }

    private void syncHexInput() {
        if (hexInput == null) {
            return;
        }
        // Always uppercase with a leading '#', e.g. #993333; the equality check avoids rewriting
        // unchanged text.
        final String value = String.format("#%06X", color & 0x00FFFFFF);
        if (value.equals(hexInput.method_1882())) {
            return;
        }
        syncingHexInput = true;
        hexInput.method_1852(value);
        syncingHexInput = false;
    }

    private static boolean isHexDraft(final String value) {
        // Allows partial input while typing: at most 7 characters, '#' only as the first
        // character, then up to six hex digits; empty text passes.
        if (value.length() > 7 || value.indexOf('#') > 0) {
            return false;
        }
        final String clean = cleanHex(value);
        return clean.length() <= 6 && isHex(clean);
    }

    private static String cleanHex(final String value) {
        return value.startsWith("#") ? value.substring(1) : value;
    }

    private static boolean isHex(final String value) {
        for (int index = 0; index < value.length(); index++) {
            final char character = value.charAt(index);
            final boolean digit = character >= '0' && character <= '9';
            final boolean upper = character >= 'A' && character <= 'F';
            final boolean lower = character >= 'a' && character <= 'f';
            if (!digit && !upper && !lower) {
                return false;
            }
        }
        return true;
    }

    private static void ensureCustomColorsLoaded() {
        if (!customColorsLoaded) {
            customColorsLoaded = true;
            HeraldryClientSettings.loadCustomColors(CUSTOM_COLORS);
        }
    }

    private int colorX() {
        return panelX + 4;
    }

    /**
     * 6 px to the right of the 62 px field, i.e. panelX + 72.
     */
    private int hueX() {
        return colorX() + COLOR_WIDTH + 6;
    }

    private int opacityX() {
        return panelX + 4;
    }

    /**
     * Leaves 4 px on each side of the panel.
     */
    private int opacityWidth() {
        return panelWidth - 8;
    }

    /**
     * Starts 4 px after the 14 px current-colour square that begins at panelX + 4.
     */
    private int hexX() {
        return panelX + 22;
    }

    /**
     * Half-open: points on the right or bottom edge count as outside.
     */
    private static boolean isInside(final double mouseX, final double mouseY, final int x, final int y, final int width, final int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
