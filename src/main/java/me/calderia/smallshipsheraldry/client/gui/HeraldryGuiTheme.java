/*
 * Supplies the shared colour palette and framed-box painters for the heraldry screens. Each
 * painter stacks filled rectangles from outermost to innermost, so later fills cover earlier ones
 * and the uncovered margins become the borders. Callers pass a top-left corner plus a size, which
 * is turned into opposite corners for each fill.
 */
package me.calderia.smallshipsheraldry.client.gui;

import net.minecraft.class_332;

final class HeraldryGuiTheme {
    /**
     * Colours are packed ARGB. Only the backdrop has partial alpha; the rest are fully opaque.
     */
    static final int BACKDROP = 0xCC171411;
    static final int FRAME_DARK = 0xFF3B3025;
    static final int FRAME = 0xFF6B5842;
    static final int PAPER = 0xFFE6D8BB;
    static final int PAPER_ALT = 0xFFD8C5A1;
    static final int PANEL = 0xFFE0CFAD;
    static final int INSET = 0xFFC4AB80;
    static final int INK = 0xFF2C241C;
    static final int MUTED_INK = 0xFF6C5B46;
    static final int GOLD = 0xFF9D7A4B;
    static final int GOLD_LIGHT = 0xFFC7A86F;
    static final int SELECTED = 0xFF8C653F;
    static final int PREVIEW = 0xFF25303A;
    static final int PREVIEW_EDGE = 0xFF141B22;

    private HeraldryGuiTheme() {
    }

    /**
     * Paints a two-pixel dark rim, a three-pixel frame band, then paper. It adds one-pixel rules
     * seven pixels in from the top and bottom edges.
     */
    static void drawWindow(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, FRAME_DARK);
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + height - 2, FRAME);
        graphics.method_25294(x + 5, y + 5, x + width - 5, y + height - 5, PAPER);
        graphics.method_25294(x + 7, y + 7, x + width - 7, y + 8, GOLD_LIGHT);
        graphics.method_25294(x + 7, y + height - 8, x + width - 7, y + height - 7, INSET);
    }

    /**
     * Uses a single one-pixel frame border around the panel fill; drawInset does the same with
     * darker colours.
     */
    static void drawPanel(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, FRAME);
        graphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, PANEL);
    }

    static void drawInset(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, FRAME_DARK);
        graphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, INSET);
    }

    /**
     * Paints three layers: a two-pixel dark rim, a one-pixel preview edge, then the preview fill
     * inset three pixels.
     */
    static void drawPreviewInset(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, FRAME_DARK);
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + height - 2, PREVIEW_EDGE);
        graphics.method_25294(x + 3, y + 3, x + width - 3, y + height - 3, PREVIEW);
    }
}
