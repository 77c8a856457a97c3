package me.calderia.smallshipsheraldry.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.StandInGame;
import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.client.render.HeraldryDraftTexture;
import me.calderia.smallshipsheraldry.client.render.PaintableSailMesh;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;
import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;

/**
 * Drives the editor screen opened from a table as a player does. Positions are relative to the
 * editor window's corner; (SAIL_X, SAIL_Y) lies on the sail the preview draws at the default camera.
 */
class EditorNavigationTest {
    private static final int CTRL = 341, SHIFT = 340, ESC = 256, SAIL_X = 249, SAIL_Y = 111;
    private final StandInGame game = new StandInGame();
    private final class_2338 pos = new class_2338(0, 0, 0);
    private HeraldryTableScreen screen;
    private int x0, y0;

    /** Right-clicks the table (placed once, next to the player) and draws the screen that opens. */
    private void open() {
        var state = HeraldryBlocks.HERALDRY_TABLE.get().method_9564();
        if (game.serverLevel.method_8321(pos) == null) {
            game.serverLevel.method_8652(pos, state, 3);
        }
        state.method_55781(game.serverLevel, game.serverPlayer, new class_3965(pos, class_2350.field_11036));
        screen = (HeraldryTableScreen) game.client.field_1755;
        x0 = (screen.field_22789 - 470) / 2;
        y0 = (screen.field_22790 - 260) / 2;
        draw();
    }

    private void draw(int... mouse) {
        screen.method_25394(new class_332(), x0 + (mouse.length > 0 ? mouse[0] : -x0), y0 + (mouse.length > 0 ? mouse[1] : -y0), 0.0F);
    }

    /** How many times one frame draws the editor's draft on the preview ship. */
    private int draftDraws() {
        class_1921 draft = class_1921.method_23580(this.<HeraldryDraftTexture>get("draftTexture").textureLocation());
        int[] draws = {0};
        screen.method_25394(new class_332() {
            @Override
            public class_4597 method_51450() {
                class_4597 buffers = super.method_51450();
                return type -> {
                    draws[0] += type.equals(draft) ? 1 : 0;
                    return buffers.getBuffer(type);
                };
            }
        }, 0, 0, 0.0F);
        return draws[0];
    }

    private void click(int x, int y, int button, int... held) {
        drag(x, y, 0, 0, button, held);
    }

    private void drag(int x, int y, int dx, int dy, int button, int... held) {
        for (int key : held) {
            game.client.heldKeys.add(key);
        }
        screen.method_25402(x0 + x, y0 + y, button);
        if (dx != 0 || dy != 0) {
            screen.method_25403(x0 + x + dx, y0 + y + dy, button, dx, dy);
        }
        screen.method_25406(x0 + x + dx, y0 + y + dy, button);
        game.client.heldKeys.clear();
    }

    private void key(int keyCode) {
        screen.method_25404(keyCode, 0, 0);
    }

    private void scroll(int x, int y, int notches) {
        for (int i = 0; i < Math.abs(notches); i++) {
            screen.method_25401(x0 + x, y0 + y, 0, Math.signum(notches));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            Field field = HeraldryTableScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Number of painted pixels in the editor session's atlas. */
    private long painted() {
        try {
            Object session = get("session");
            Method pixels = session.getClass().getDeclaredMethod("pixels");
            pixels.setAccessible(true);
            return Arrays.stream((int[]) pixels.invoke(session)).filter(p -> p != 0).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the last drawn preview shows at a position (the pick uses the faces the draw captured). */
    private Optional<PaintableSailMesh.Hit> hit(int x, int y) {
        return PaintableSailMesh.pick(get("previewShip"), x0 + 136, y0 + 36, x0 + 362, y0 + 196, 0, 0, 1, 0, 0,
                x0 + x, y0 + y, Set.of());
    }

    private Path settingsFile() {
        return game.client.field_1697.toPath().resolve("config/smallshipsheraldry-client.properties");
    }

    /** Reads the settings file and checks the given key=value entries. */
    private Properties settings(String... entries) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(settingsFile())) {
            properties.load(reader);
        }
        for (String entry : entries) {
            String[] pair = entry.split("=");
            assertEquals(pair[1], properties.getProperty(pair[0]), pair[0]);
        }
        return properties;
    }

    private void assertParts(Set<String> hiddenAndSelected) {
        assertEquals(hiddenAndSelected, get("hiddenElements"));
        assertEquals(hiddenAndSelected, get("selectedElementIds"));
    }

    /** J13: the element list, the parts actions, H and U, scoped Fill and Clear, and picking a part on the sail. */
    @Test
    void partsModeSelectsHidesAndFillsElements() {
        open();
        click(335, 211, 0); // ">": the brigg has two sail parts at stage 5
        click(50, 25, 0); // Parts tab
        String first = "Sail_4/Segel_0", second = "Sail_4/Segel_1";
        Set<String> selected = get("selectedElementIds"), hidden = get("hiddenElements");
        click(20, 40, 0); // rows: 40 first, 53 second
        assertEquals(Set.of(first), selected);
        click(20, 53, 0, CTRL);
        assertEquals(Set.of(first, second), selected);
        click(20, 40, 0, CTRL);
        assertEquals(Set.of(second), selected);
        click(20, 53, 0, SHIFT);
        assertEquals(Set.of(first, second), selected);
        click(20, 53, 1);
        assertEquals(Set.of(second), hidden);
        click(380, 112, 0); // Show all
        assertTrue(hidden.isEmpty());
        click(380, 66, 0); // Deselect
        assertTrue(selected.isEmpty());
        click(380, 46, 0); // Select all
        click(380, 90, 0); // Hide
        assertEquals(Set.of(first, second), hidden);
        key(85); // U
        assertTrue(hidden.isEmpty());
        click(20, 40, 0);
        click(422, 90, 0); // Isolate, then again to undo it
        assertEquals(Set.of(second), hidden);
        click(422, 90, 0);
        assertTrue(hidden.isEmpty());
        key(72); // H
        assertEquals(Set.of(first), hidden);
        key(85);

        click(380, 138, 0); // Fill the first part
        long firstPixels = painted();
        click(380, 46, 0);
        click(380, 138, 0); // Fill both
        long allPixels = painted();
        click(20, 40, 0);
        click(422, 138, 0); // Clear the first part
        assertTrue(firstPixels > 0 && allPixels > firstPixels);
        assertEquals(allPixels - firstPixels, painted());

        click(380, 66, 0);
        draw(SAIL_X, SAIL_Y);
        key(72); // H with nothing selected picks the part under the mouse
        String underMouse = hit(SAIL_X, SAIL_Y).orElseThrow().elementId();
        assertEquals(Set.of(underMouse), selected);
        click(380, 66, 0);
        click(SAIL_X, SAIL_Y, 0);
        assertEquals(Set.of(underMouse), selected);
    }

    /** J14: grid by button and G, the camera buttons, right-drag rotate, pan drags and scroll zoom moving the drawn sail. */
    @Test
    void viewModeMovesTheCamera() {
        open();
        assertEquals(1, draftDraws());
        click(90, 25, 0); // View tab
        click(20, 45, 0); // Grid
        assertFalse((boolean) get("gridVisible"));
        key(71); // G
        assertTrue((boolean) get("gridVisible"));
        for (int[] view : new int[][] {{20, 65, 180}, {80, 65, 0}, {20, 85, 90}, {80, 85, 270}}) {
            click(view[0], view[1], 0); // Front, Back, Left, Right
            assertEquals(view[2], (float) get("previewYaw"));
            assertEquals(0.0F, (float) get("previewPitch"));
        }
        drag(SAIL_X, SAIL_Y, 10, 5, 1);
        assertEquals(284.0F, (float) get("previewYaw"));
        assertEquals(6.0F, (float) get("previewPitch"), 1.0E-4F);
        click(20, 109, 0); // Reset
        assertEquals(180.0F, (float) get("previewYaw"));
        assertEquals(-10.0F, (float) get("previewPitch"));

        drag(SAIL_X, SAIL_Y, 40, 0, 2);
        draw();
        assertFalse(hit(SAIL_X, SAIL_Y).isPresent());
        assertTrue(hit(SAIL_X + 40, SAIL_Y).isPresent());
        drag(SAIL_X, SAIL_Y, -40, 30, 1, SHIFT);
        draw();
        assertTrue(hit(SAIL_X, SAIL_Y + 30).isPresent());
        click(20, 109, 0);
        scroll(249, 144, 1);
        assertEquals(1.14F, (float) get("previewZoom"), 1.0E-4F);
        scroll(249, 144, 5);
        draw();
        assertTrue(hit(SAIL_X, SAIL_Y - 40).isPresent());
    }

    /** J15: the ship type buttons send the current draft first; S<, S>, keys 1-5, [ and ] set the sail stage. */
    @Test
    void shipTypeAndStageSwitchThePreview() {
        open();
        click(SAIL_X, SAIL_Y, 0); // a brush dab on the cog's sail
        long painted = painted();
        assertTrue(painted > 0);
        click(335, 211, 0); // ">"
        var table = (HeraldryTableBlockEntity) game.serverLevel.method_8321(pos);
        assertEquals(painted, table.getDrafts().get(ShipPreviewType.COG).paintedPixelCount());
        assertEquals(0, painted());
        assertSame(ShipPreviewType.BRIGG, ShipPreviewType.fromShip(get("previewShip")));
        click(150, 211, 0); // "<"
        assertEquals(painted, painted());
        click(150, 211, 0);
        assertSame(ShipPreviewType.DRAKKAR, ShipPreviewType.fromShip(get("previewShip")));

        for (int[] step : new int[][] {{190, 3}, {190, 2}, {290, 3}}) {
            click(step[0], 211, 0); // "S<", "S>"
            assertEquals(step[1], (int) get("previewStage"));
        }
        for (int[] step : new int[][] {{'1', 0}, {'[', 0}, {']', 1}, {'5', 4}, {']', 4}, {'3', 2}}) {
            key(step[0]);
            assertEquals(step[1], (int) get("previewStage"));
        }
        Ship ship = get("previewShip");
        assertEquals(2, ((Number) ship.getData(Ship.SAIL_STATE)).intValue());
        draw();
        assertEquals(2, hit(SAIL_X, SAIL_Y - 6).orElseThrow().state());
    }

    /** J17: the ? button and F1 show and hide the help; any other click closes it without painting. */
    @Test
    void helpOverlayOpensAndCloses() {
        open();
        click(459, 11, 0); // "?"
        assertTrue((boolean) get("helpVisible"));
        draw();
        click(SAIL_X, SAIL_Y, 0);
        assertFalse((boolean) get("helpVisible"));
        assertEquals(0, painted());
        key(290); // F1
        assertTrue((boolean) get("helpVisible"));
        click(459, 11, 0);
        assertFalse((boolean) get("helpVisible"));
        key(290);
        key(290);
        assertFalse((boolean) get("helpVisible"));
        key(290);
        key(ESC);
        assertFalse((boolean) get("helpVisible"));
        assertSame(screen, game.client.field_1755);
    }

    /** J18: the editor settings are written on close and restored when the screen opens again. */
    @Test
    void editorSettingsSurviveReopening() throws IOException {
        open();
        click(105, 73, 0); // size "+" twice
        click(105, 73, 0);
        click(90, 93, 0); // Line
        click(80, 112, 0); // both mirrors
        click(100, 112, 0);
        click(412, 122, 0); // fourth base swatch
        click(81, 47, 0); // Fill tool
        click(85, 73, 0); // fill mode ">"
        key(71);
        key('3');
        click(90, 25, 0);
        drag(SAIL_X, SAIL_Y, 10, 5, 1);
        scroll(249, 144, 1);
        key(ESC);
        assertNull(game.client.field_1755);
        Properties saved = settings("brushColor=#FF6699D8", "tool=fill", "editorMode=view", "strokeMode=line",
                "fillMode=face", "brushSize=3", "mirrorVertical=true", "mirrorHorizontal=true", "gridVisible=false",
                "previewStage=2", "previewYaw=194.0", "previewPitch=-4.0", "previewZoom=1.14");
        open();
        assertEquals(2, (int) get("previewStage"));
        key(ESC);
        assertEquals(saved, settings());
    }

    /** Hidden and selected parts belong to one ship type and stage; other contexts start empty and keep their own. */
    @Test
    void partsStateIsKeptPerShipTypeAndStage() {
        open();
        click(50, 25, 0);
        click(20, 40, 0);
        click(20, 40, 1);
        Set<String> part = Set.of("Sail_4/Segel_0");
        assertParts(part);
        key('4');
        assertParts(Set.of());
        key('5');
        assertParts(part);
        click(335, 211, 0);
        assertParts(Set.of());
        click(150, 211, 0);
        assertParts(part);
    }

    /** Pitch stays within -80..80, yaw within one turn, zoom within 0.3..10; a scroll at a zoom limit leaves the pan alone. */
    @Test
    void cameraStaysWithinItsLimits() {
        open();
        drag(SAIL_X, SAIL_Y, 200, 200, 1);
        assertEquals(100.0F, (float) get("previewYaw"), 1.0E-3F);
        assertEquals(80.0F, (float) get("previewPitch"));
        drag(SAIL_X, SAIL_Y, 0, -400, 1);
        assertEquals(-80.0F, (float) get("previewPitch"));
        scroll(200, 60, 40);
        assertEquals(10.0F, (float) get("previewZoom"));
        float panX = get("previewPanX");
        scroll(150, 100, 1);
        assertEquals(panX, (float) get("previewPanX"));
        scroll(200, 60, -40);
        assertEquals(0.3F, (float) get("previewZoom"));
    }

    /** Unreadable or out-of-range settings fall back or are clamped, and keys of other saves stay in the file. */
    @Test
    void badSettingsFallBackOrAreClamped() throws IOException {
        Files.createDirectories(settingsFile().getParent());
        Files.writeString(settingsFile(), String.join("\n", "brushColor=#GG0000", "tool=fill_face", "editorMode=bogus",
                "strokeMode=LINE", "brushSize=12", "mirrorVertical=TRUE", "gridVisible=maybe", "previewStage=-3",
                "previewYaw=4000", "previewPitch=NaN", "previewZoom=20", "customColor0=#FF112233"));
        open();
        key(ESC);
        settings("brushColor=#FF993333", "tool=fill", "editorMode=paint", "strokeMode=line", "fillMode=area",
                "brushSize=8", "mirrorVertical=true", "gridVisible=true", "previewStage=0", "previewYaw=3600.0",
                "previewPitch=-10.0", "previewZoom=10.0", "customColor0=#FF112233");
    }
}
