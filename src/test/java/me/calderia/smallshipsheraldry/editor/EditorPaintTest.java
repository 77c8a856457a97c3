package me.calderia.smallshipsheraldry.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.StandInGame;
import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.client.render.HeraldryDraftTexture;
import me.calderia.smallshipsheraldry.client.render.PaintableSailMesh;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_332;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;

/**
 * The editor's paint, colour, selection and undo jobs, driven through the screen's own input
 * handlers. The 470x260 window sits at (85, 50) in the 640x360 GUI; the preview spans x 221..447
 * and y 86..246, and control positions below are those of the screen's layout.
 */
class EditorPaintTest {
    private static final int RED = 0xFF993333, WHITE = -1, ORANGE = 0xFFD87F33, BLACK = 0xFF191919;
    private static final int CTRL = 341, SHIFT = 340, ALT = 342;

    private final StandInGame game = new StandInGame();
    private HeraldryTableScreen screen;
    /** Atlas index -> summed screen x, summed y and count of the points that pick that pixel. */
    private final Map<Integer, double[]> spots = new HashMap<>();
    private PaintableSailMesh.Hit face;

    /** Opens the table as a player does, draws the screen and zooms in on the sail. */
    private void open() {
        class_2338 pos = new class_2338(0, 64, 0);
        class_2680 state = HeraldryBlocks.HERALDRY_TABLE.get().method_9564();
        game.serverLevel.method_8652(pos, state, 3);
        state.method_55781(game.serverLevel, game.serverPlayer, new class_3965(pos, class_2350.field_11036));
        screen = (HeraldryTableScreen) game.client.field_1755;
        draw();
        for (int notch = 0; notch < 8; notch++) {
            screen.method_25401(334, 166, 0, 1);
        }
        draw();
    }

    /** Draws the screen (capturing the sail faces) and maps every atlas pixel to its screen centre. */
    private void draw() {
        screen.method_25394(new class_332(), 0, 0, 0);
        spots.clear();
        face = null;
        Ship ship = (Ship) field("previewShip");
        for (double y = 86.25; y < 246; y += 0.5) {
            for (double x = 221.25; x < 447; x += 0.5) {
                double px = x, py = y;
                PaintableSailMesh.pick(ship, 221, 86, 447, 246, 0, 0, 1, 0, 0, x, y, Set.of()).ifPresent(hit -> {
                    face = face == null ? hit : face;
                    double[] sum = spots.computeIfAbsent(hit.pixelY() * 1280 + hit.pixelX(), key -> new double[3]);
                    sum[0] += px;
                    sum[1] += py;
                    sum[2]++;
                });
            }
        }
    }

    private int index(int localX, int localY) {
        return (face.slotY() + localY) * 1280 + face.slotX() + localX;
    }

    /** The screen centre of a pixel of the first face, by its place in the face. */
    private double[] at(int localX, int localY) {
        double[] sum = spots.get(index(localX, localY));
        return new double[] {sum[0] / sum[2], sum[1] / sum[2]};
    }

    private int[] pixels() {
        return (int[]) call(field("session"), "pixels");
    }

    private int px(int localX, int localY) {
        return pixels()[index(localX, localY)];
    }

    /** The pixel the preview shows: the editor's draft texture, in ABGR. */
    private int shown(int localX, int localY) {
        HeraldryDraftTexture texture = (HeraldryDraftTexture) field("draftTexture");
        return game.client.method_1531().method_4619(texture.textureLocation()).method_4525()
                .method_4315(face.slotX() + localX, face.slotY() + localY);
    }

    private long painted() {
        return Arrays.stream(pixels()).filter(color -> color != 0).count();
    }

    private int color() {
        return (int) call(field("colorPicker"), "color");
    }

    private String status() {
        return ((class_2561) field("statusMessage")).getString();
    }

    private void click(double x, double y, int... held) {
        hold(held);
        screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
        hold();
    }

    private void click(double[] at, int... held) {
        click(at[0], at[1], held);
    }

    /** Presses at the first point, drags through the others and releases at the last. */
    private void stroke(double[]... points) {
        screen.method_25402(points[0][0], points[0][1], 0);
        for (int i = 1; i < points.length; i++) {
            screen.method_25403(points[i][0], points[i][1], 0, points[i][0] - points[i - 1][0], points[i][1] - points[i - 1][1]);
        }
        double[] last = points[points.length - 1];
        screen.method_25406(last[0], last[1], 0);
    }

    private void key(int keyCode, int... held) {
        hold(held);
        screen.method_25404(keyCode, 0, 0);
        hold();
    }

    private void hold(int... keys) {
        game.client.heldKeys.clear();
        for (int key : keys) {
            game.client.heldKeys.add(key);
        }
    }

    private Object field(String name) {
        try {
            Field field = HeraldryTableScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object call(Object target, String name) {
        try {
            Method method = target.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** J9: brush and eraser, freehand and line strokes, brush size by buttons and scroll, mirrors. */
    @Test
    void paintsWithBrushEraserStrokesSizeAndMirrors() {
        open();
        click(at(5, 5));
        click(223, 88); // in the preview, off the sail
        assertEquals(RED, px(5, 5));
        assertEquals(0xFF333399, shown(5, 5));
        assertEquals(1, painted());

        stroke(at(5, 20), at(12, 20), at(20, 20));
        click(185, 146); // Line
        screen.method_25402(at(5, 25)[0], at(5, 25)[1], 0);
        screen.method_25403(at(20, 25)[0], at(20, 25)[1], 0, 30, 0);
        assertEquals(0, px(12, 25), "a line paints only on release");
        screen.method_25406(at(20, 25)[0], at(20, 25)[1], 0);
        for (int x = 5; x <= 20; x++) {
            assertEquals(RED, px(x, 20));
            assertEquals(RED, px(x, 25));
        }

        click(126, 101); // Eraser
        click(151, 146); // Freehand
        click(at(5, 5));
        assertEquals(0, px(5, 5));

        click(104, 101); // Brush
        for (int i = 0; i < 3; i++) {
            click(193, 126); // +
        }
        click(154, 126); // -
        screen.method_25401(150, 126, 0, -1); // scroll down over the size row: 3 -> 2
        click(at(10, 10));
        assertEquals(RED, px(9, 9));
        assertEquals(RED, px(10, 10));
        assertEquals(0, px(11, 11));

        click(170, 167); // mirror vertical
        click(190, 167); // mirror horizontal
        click(at(3, 3));
        int right = face.slotWidth() - 1 - 3, bottom = face.slotHeight() - 1 - 3;
        assertEquals(RED, px(right, 3));
        assertEquals(RED, px(3, bottom));
        assertEquals(RED, px(right, bottom));
    }

    /** J9: fill in area, replace and face modes; eyedropper and Alt; Base; scope Fill and Clear. */
    @Test
    void fillsPicksAndFillsOrClearsTheScope() {
        open();
        int last = face.slotHeight() - 1;
        stroke(at(10, 0), at(10, last)); // a red column splits the face
        click(170, 101); // Fill tool, area mode
        click(467, 172); // white swatch
        click(at(5, 5));
        assertEquals(WHITE, px(0, last));
        assertEquals(RED, px(10, 5));
        assertEquals(0, px(20, 5));

        click(135, 126); // mode <: replace
        click(537, 182); // black swatch
        click(at(10, 5));
        assertEquals(BLACK, px(10, last));
        assertEquals(WHITE, px(5, 5));

        click(135, 126); // mode <: face
        click(477, 172); // orange swatch
        click(at(20, 5));
        assertEquals(ORANGE, px(5, 5));
        assertEquals(ORANGE, px(10, 5));

        click(148, 101); // Picker
        click(467, 172);
        click(at(20, 5));
        assertEquals(ORANGE, color());
        click(104, 101); // Brush, Alt samples instead of painting
        click(467, 172);
        click(at(20, 5), ALT);
        assertEquals(ORANGE, color());
        assertEquals(ORANGE, px(20, 5));

        click(487, 172); // purple swatch
        click(503, 200); // Base
        click(126, 101); // Eraser
        click(at(20, 20));
        click(148, 101);
        click(at(20, 20));
        assertEquals(0xFFB24CD8, color(), "a transparent pixel gives the base colour");

        click(123, 222); // scope Fill
        assertEquals(0xFFB24CD8, px(20, 20));
        assertEquals(0xFFB24CD8, px(0, 0));
        long filled = painted();
        click(183, 222); // Clear asks first
        assertEquals(filled, painted());
        click(183, 222); // Confirm
        assertEquals(0, painted());
    }

    /** J10: field, hue and opacity bars, hex box, base swatches, custom swatches in the settings file. */
    @Test
    void picksColoursAndKeepsCustomSwatches() throws Exception {
        open();
        click(524, 76); // field: full saturation and brightness, hue 0
        assertEquals(0xFFFF0000, color());
        click(535, 102); // hue bar half way down
        assertEquals(0xFF00FFFF, color());
        screen.method_25402(463, 132, 0); // opacity bar, dragged from the left end to the middle
        assertEquals(0x0100FFFF, color());
        screen.method_25403(503, 132, 0, 40, 0);
        screen.method_25406(503, 132, 0);
        assertEquals(0x8200FFFF, color());

        click(539, 145); // hex box, cursor at the end
        for (int i = 0; i < 6; i++) {
            key(259);
        }
        for (char typed : "12g34z5".toCharArray()) {
            screen.method_25400(typed, 0);
        }
        assertEquals(0x8200FFFF, color());
        screen.method_25400('6', 0);
        assertEquals(0x82123456, color());

        click(537, 182); // black base swatch
        assertEquals(BLACK, color());
        screen.method_25402(467, 160, 1); // right-click stores in custom slot 0
        screen.method_25406(467, 160, 1);
        click(477, 172);
        click(477, 160, SHIFT); // Shift-click stores in custom slot 1
        click(467, 160); // a plain click loads slot 0
        assertEquals(BLACK, color());
        Properties settings = new Properties();
        settings.load(Files.newBufferedReader(game.client.field_1697.toPath().resolve("config/smallshipsheraldry-client.properties")));
        assertEquals("#FF191919", settings.getProperty("customColor0"));
        assertEquals("#FFD87F33", settings.getProperty("customColor1"));
    }

    /** J11: select, copy, cut, paste, move by drag and arrows, apply, cancel and delete. */
    @Test
    void selectsCopiesPastesMovesAndDeletesPixels() {
        open();
        click(123, 222); // scope Fill in red
        click(467, 172);
        click(at(12, 12)); // one white pixel
        click(192, 101); // Select tool
        click(482, 87); // Copy with nothing selected
        assertEquals("smallshipsheraldry.selection.select_first", status());
        click(503, 109); // Paste with an empty clipboard
        assertEquals("smallshipsheraldry.selection.clipboard_empty", status());

        stroke(at(10, 10), at(13, 13)); // 4x4: its centre lies between pixels, yet it pastes in place
        key(67, CTRL);
        key(86, CTRL);
        key(257);
        assertEquals(WHITE, px(12, 12));
        assertEquals(1, Arrays.stream(pixels()).filter(color -> color == WHITE).count());
        PaintableSailMesh.Hit front = face; // draw() takes a thin edge face at the starting zoom
        for (int notch = 0; notch < 8; notch++) {
            screen.method_25401(334, 166, 0, -1);
        }
        draw(); // back at the starting zoom an atlas pixel is drawn under one GUI pixel wide,
        face = front;
        stroke(at(12, 12), at(12, 12)); // yet a copied 1x1 pastes in place
        key(67, CTRL);
        key(86, CTRL);
        key(257);
        assertEquals(1, Arrays.stream(pixels()).filter(color -> color == WHITE).count());
        key(86, CTRL);
        key(262); // and one arrow press moves it one atlas pixel
        assertEquals(WHITE, shown(13, 12));
        key(256);
        for (int notch = 0; notch < 8; notch++) {
            screen.method_25401(334, 166, 0, 1);
        }
        draw();

        stroke(at(11, 11), at(13, 13)); // 3x3 around the white pixel
        key(67, CTRL);
        assertTrue(status().startsWith("smallshipsheraldry.selection.copied"));
        key(86, CTRL); // paste where it was copied, then 8 pixels right
        key(262, SHIFT);
        key(257); // Enter applies
        assertEquals(WHITE, px(12, 12));
        assertEquals(WHITE, px(20, 12));
        assertEquals(RED, px(16, 12));

        click(503, 109); // Paste, dragged onto (12, 25), Apply
        stroke(at(20, 20), at(12, 25));
        click(482, 135);
        assertEquals(WHITE, px(12, 25));
        assertEquals(RED, px(20, 20));

        click(503, 109);
        key(256); // Esc cancels the paste and keeps the screen
        click(503, 109);
        click(524, 135); // Cancel
        click(482, 135); // Apply has nothing to apply
        assertSame(screen, game.client.field_1755);
        assertEquals(3, Arrays.stream(pixels()).filter(color -> color == WHITE).count());

        stroke(at(11, 11), at(13, 13));
        click(524, 87); // Cut
        assertEquals(0, px(12, 12));
        assertEquals(0, px(11, 13));
        assertEquals(RED, px(14, 12));
        stroke(at(19, 11), at(21, 13));
        key(88, CTRL);
        assertEquals(0, px(20, 12));
        stroke(at(12, 25), at(12, 25));
        key(261); // Delete key
        assertEquals(0, px(12, 25));
        stroke(at(30, 30), at(31, 31));
        click(503, 157); // Delete button
        assertEquals(0, px(31, 30));
        assertEquals(RED, px(29, 30));
    }

    /** J12: Ctrl+Z, Ctrl+Shift+Z and Ctrl+Y restore the pixels, with a history per ship type. */
    @Test
    void undoesAndRedoesPerShipType() {
        open();
        click(at(5, 5));
        key(90, CTRL);
        assertEquals(0, px(5, 5));
        key(90, CTRL, SHIFT);
        assertEquals(RED, px(5, 5));
        key(90, CTRL);
        key(89, CTRL);
        assertEquals(RED, px(5, 5));

        click(425, 265); // > : the next ship type
        assertEquals(ShipPreviewType.BRIGG, call(field("session"), "shipType"));
        draw();
        int brigg = spots.keySet().iterator().next();
        double[] sum = spots.get(brigg);
        click(sum[0] / sum[2], sum[1] / sum[2]);
        assertEquals(RED, pixels()[brigg]);
        key(90, CTRL);
        key(90, CTRL); // the cog's stroke is not in the brigg's history
        assertEquals(0, painted());
        assertEquals(ShipPreviewType.BRIGG, call(field("session"), "shipType"));

        click(243, 265); // < : back to the cog, whose paint and history are kept
        draw();
        assertEquals(RED, px(5, 5));
        key(90, CTRL);
        assertEquals(0, px(5, 5));
        assertEquals(0, shown(5, 5));
    }
}
