/*
 * Exercises the heraldry table's pattern library panel from end to end. Patterns are written into
 * the library directory, the server player uses a placed table to open the screen, and the tests
 * then call the screen's own mouse, key, char and file-drop handlers at fixed GUI coordinates.
 * Each check renders a fresh Frame, a draw context that records drawn strings by x, the panel's
 * message text and vertex positions by render type. From these the tests read back list order, the
 * name box, status keys, preview textures and the model's on-screen bounds. File modification
 * times fix the list order, and visualHash tells apart what a saved file holds.
 */
package me.calderia.smallshipsheraldry.library;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.calderia.smallshipsheraldry.StandInGame;
import me.calderia.smallshipsheraldry.client.HeraldryPatternLibrary;
import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** J16: the table screen's pattern library, driven through the screen's own input handlers. */
class PatternLibraryTest {
    /** Panel origin on the 640x360 GUI (screen corner 85,50 plus 32,24) and its controls' y. */
    private static final int X = 117, Y = 74, ROW0 = Y + 53, BUTTONS = Y + 190;
    /**
     * Button x positions along the BUTTONS row. A second LOAD or DELETE press confirms a question
     * that the first press raised.
     */
    private static final int LOAD = X + 20, RENAME = X + 95, DELETE = X + 170, FOLDER = X + 250;
    private final StandInGame game = new StandInGame();
    /**
     * Resolved after game is built, since fields initialise in order. It keeps naming this folder
     * after importByDroppingFiles points the game folder elsewhere.
     */
    private final Path dir = HeraldryPatternLibrary.directory();
    /**
     * Held as the general screen type, so library() casts it to reach the tick method.
     */
    private class_437 screen;

    private static HeraldryPatternData pattern(int argb) {
        // Gives three pixels of argb and one transparent pixel on a cog, so the tests can tell
        // saved patterns apart by colour through visualHash.
        return HeraldryPatternData.fromMeshPixels("Painter", ShipPreviewType.COG, -1, new int[] {argb, argb, 0, argb});
    }

    private void openTable() {
        class_2338 pos = new class_2338(0, 64, 0);
        game.serverLevel.method_8652(pos, HeraldryBlocks.HERALDRY_TABLE.get().method_9564(), 3);
        // The server player uses the placed table on its top face, which puts the table screen on
        // the client read just below.
        game.serverLevel.method_8320(pos).method_55781(game.serverLevel, game.serverPlayer, new class_3965(pos, class_2350.field_11036));
        screen = game.client.field_1755;
    }

    /** A game tick (it shows the Library button again once the panel is shut), then the button. */
    private void library() {
        ((HeraldryTableScreen) screen).method_37432();
        click(105, 245, 0);
    }

    private void click(double x, double y, int button) {
        screen.method_25402(x, y, button);
        screen.method_25406(x, y, button);
    }

    private void key(int code) {
        screen.method_25404(code, 0, 0);
    }

    private void name(String text) {
        // Focuses the name box; the key presses that follow empty it before the text is typed char
        // by char. 48 presses cover the longest name typed here, which is 33 characters.
        click(X + 20, Y + 30, 0);
        key(269);
        for (int i = 0; i < 48; i++) key(259);
        text.chars().forEach(c -> screen.method_25400((char) c, 0));
    }

    private void mtime(String name, long millis) throws Exception {
        // Library files are named name plus .sshpattern. Newer times list first: Blue at 2_000
        // lists above Red at 1_000.
        Files.setLastModifiedTime(dir.resolve(name + ".sshpattern"), FileTime.fromMillis(millis));
    }

    private static long hash(String name) {
        // orElseThrow fails the test if the name isn't found or its file won't load.
        return HeraldryPatternLibrary.find(name).flatMap(HeraldryPatternLibrary::load).orElseThrow().visualHash();
    }

    /** A library file written by hand: its format version and random padding bytes are chosen. */
    private static Path file(Path path, int format, int padding) throws Exception {
        class_2487 root = new class_2487();
        // The format is written as given: Foreign gets 2, the other hand-written files get 1.
        root.method_10569("LibraryFormat", format);
        root.method_10566("Pattern", pattern(0xFF00FF00).toTag());
        byte[] bytes = new byte[padding];
        // Random(1) is seeded, so the padding bytes are the same on every run.
        new Random(1).nextBytes(bytes);
        root.method_10570("Padding", bytes);
        class_2507.method_30614(root, path);
        return path;
    }

    /** One frame of the screen: texts by x, the panel's message lines, vertices by render type. */
    private final class Frame extends class_332 {
        final Map<Integer, List<String>> texts = new HashMap<>();
        final StringBuilder message = new StringBuilder();
        final Map<class_1921, List<float[]>> vertices = new HashMap<>();

        Frame() {
            // Field initialisers run before this body, so the maps exist when the render calls the
            // overrides. Each new Frame is therefore one fresh render of the screen's current
            // state.
            screen.method_25394(this, 0, 0, 0);
        }

        @Override
        public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
            // Grouping by x separates the list rows at X + 16 from the name box at X + 13.
            texts.computeIfAbsent(x, k -> new ArrayList<>()).add(text);
            return x;
        }

        @Override
        public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
            // All formatted lines go into one buffer, which says() searches.
            message.append(text.text());
            return x;
        }

        @Override
        public class_4597 method_51450() {
            // Every render type gets a consumer that keeps only each vertex's x and y. The other
            // calls return the consumer, so chained vertex calls still work.
            return type -> new class_4588() {
                public class_4588 method_22912(float x, float y, float z) {
                    vertices.computeIfAbsent(type, k -> new ArrayList<>()).add(new float[] {x, y});
                    return this;
                }
                public class_4588 method_1336(int r, int g, int b, int a) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_60796(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }

        List<String> entries() {
            return texts.getOrDefault(X + 16, List.of());
        }

        String nameBox() {
            // Throws when nothing is drawn at X + 13, so it suits only frames where the panel is
            // open.
            return texts.get(X + 13).get(0);
        }

        boolean says(String key) {
            return message.toString().contains(key);
        }

        /** Pixel (0, 0) of the draft texture ("library" preview or "table" editor) drawn on a ship. */
        int pixel(String layer) {
            // Picks the first render type whose texture path contains draft/library or
            // draft/table. orElseThrow fails when that layer isn't drawn.
            class_1921 type = vertices.keySet().stream()
                    .filter(t -> t.texture() != null && t.texture().toString().contains("draft/" + layer)).findFirst().orElseThrow();
            // Reads the texture's own pixels, so the value is in ABGR order: red 0xFFFF0000 reads
            // back as 0xFF0000FF.
            return game.client.method_1531().method_4619(type.texture()).method_4525().method_4315(0, 0);
        }

        float[] bounds() {
            // Holds min x, min y, max x and max y. Starting at the extremes lets the first vertex
            // set all four; with no vertices they stay at the extremes.
            float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            vertices.values().stream().flatMap(List::stream).forEach(v -> {
                b[0] = Math.min(b[0], v[0]);
                b[1] = Math.min(b[1], v[1]);
                b[2] = Math.max(b[2], v[0]);
                b[3] = Math.max(b[3], v[1]);
            });
            return b;
        }
    }

    @Test
    void saveListPreviewAndLoad() throws Exception {
        HeraldryPatternData red = pattern(0xFFFF0000), blue = pattern(0xFF0000FF);
        HeraldryPatternLibrary.save("Red", red, false);
        HeraldryPatternLibrary.save("Blue", blue, false);
        mtime("Red", 1_000);
        mtime("Blue", 2_000);
        openTable();
        library();
        Frame frame = new Frame();
        // Blue's newer time puts it first and makes it the first selection, as the name box shows.
        assertEquals(List.of("Blue", "Red"), frame.entries());
        assertEquals("Blue", frame.nameBox());

        // Selecting Red fills the name box and puts its pixels (ABGR in the texture) on the preview ship.
        click(X + 20, ROW0 + 13, 0);
        frame = new Frame();
        assertEquals("Red", frame.nameBox());
        assertEquals(0xFF0000FF, frame.pixel("library"));
        float[] start = frame.bounds();
        double px = X + 287, py = Y + 104;
        screen.method_25401(px, py, 0, 1);
        float[] zoomed = new Frame().bounds();
        // One notch scales the drawn width by 1.12: a model 100 wide becomes 112 wide.
        assertEquals((start[2] - start[0]) * 1.12F, zoomed[2] - zoomed[0], 0.01F);
        screen.method_25402(px, py, 2);
        // A button 2 drag shifts every vertex by the drag deltas, 10 right and 5 down.
        screen.method_25403(px, py, 2, 10, 5);
        screen.method_25406(px, py, 2);
        float[] panned = new Frame().bounds();
        assertEquals(zoomed[0] + 10, panned[0], 0.01F);
        assertEquals(zoomed[1] + 5, panned[1], 0.01F);
        screen.method_25402(px, py, 1);
        // A button 1 drag of 40 must change the on-screen width instead of moving the model.
        screen.method_25403(px, py, 1, 40, 0);
        screen.method_25406(px, py, 1);
        float[] turned = new Frame().bounds();
        assertNotEquals(panned[2] - panned[0], turned[2] - turned[0], 0.01F);
        click(X + 185, Y + 170, 0);
        // The control at X + 185, Y + 170 must move the model's lowest vertex.
        assertNotEquals(turned[3], new Frame().bounds()[3], 0.01F);

        // Load over a blank draft replaces it at once; the editor then shows Red.
        click(LOAD, BUTTONS, 0);
        // The draft was blank, so Load asks nothing first.
        assertEquals(0xFF0000FF, new Frame().pixel("table"));

        // Save under a typed name with the Save button; the new file lists first.
        library();
        // A name wider than the box shows as the box has scrolled it, where the box puts its own text.
        name("A pattern name wider than its box");
        // Both strings drawn at X + 13 are the scrolled tail of the typed name.
        assertEquals(List.of(" name wider than its box", " name wider than its box"), new Frame().texts.get(X + 13));
        name("  Copy!! ");
        click(X + 170, Y + 30, 0);
        frame = new Frame();
        // The saved name is trimmed and loses its punctuation, and the fresh file lists above Blue
        // and Red.
        assertEquals(List.of("Copy", "Blue", "Red"), frame.entries());
        assertTrue(frame.says("library.saved"));
        // The editor still holds Red from the earlier load, so Copy stores Red.
        assertEquals(red.visualHash(), hash("Copy"));

        // Loading Blue over the painted draft asks first.
        click(X + 20, ROW0 + 13, 0);
        click(LOAD, BUTTONS, 0);
        assertTrue(new Frame().says("library.replace_draft"));
        // The second press confirms. Blue's 0xFF0000FF then reads as 0xFFFF0000 in the ABGR
        // texture.
        click(LOAD, BUTTONS, 0);
        assertEquals(0xFFFF0000, new Frame().pixel("table"));

        // Saving over an existing name with Enter asks first, then overwrites.
        library();
        assertEquals("Copy", new Frame().nameBox());
        key(257);
        assertTrue(new Frame().says("library.overwrite"));
        assertEquals(red.visualHash(), hash("Copy"));
        key(257);
        // The second Enter overwrites Copy with the editor's Blue.
        assertEquals(blue.visualHash(), hash("Copy"));

        // The load was an undoable edit.
        key(256);
        // 341 is the CTRL code that EditorPaintTest uses, so key 90 with it held is Ctrl+Z.
        // heldKeys is not cleared afterwards.
        game.client.heldKeys.add(341);
        key(90);
        // Undo brings back Red, the draft before Blue was loaded.
        assertEquals(0xFF0000FF, new Frame().pixel("table"));
    }

    @Test
    void renameDeleteAndOpenFolder() throws Exception {
        HeraldryPatternLibrary.save("Alpha", pattern(0xFFFF0000), false);
        HeraldryPatternLibrary.save("Beta", pattern(0xFF0000FF), false);
        mtime("Alpha", 2_000);
        mtime("Beta", 1_000);
        openTable();
        library();
        name("Gamma");
        // Alpha is the selected top entry; it is renamed in place, keeps first place as Gamma and
        // loses its old file.
        click(RENAME, BUTTONS, 0);
        Frame frame = new Frame();
        assertEquals(List.of("Gamma", "Beta"), frame.entries());
        assertEquals("Gamma", frame.nameBox());
        assertTrue(frame.says("library.renamed"));
        assertEquals(pattern(0xFFFF0000).visualHash(), hash("Gamma"));
        assertFalse(Files.exists(dir.resolve("Alpha.sshpattern")));

        name("Beta");
        click(RENAME, BUTTONS, 0);
        // Renaming onto an existing name is refused, and the file keeps its name.
        assertTrue(new Frame().says("library.exists"));
        assertTrue(Files.exists(dir.resolve("Gamma.sshpattern")));

        click(DELETE, BUTTONS, 0);
        assertTrue(new Frame().says("library.delete_warning"));
        assertTrue(Files.exists(dir.resolve("Gamma.sshpattern")));
        // The first Delete press only warned; this second press removes the file.
        click(DELETE, BUTTONS, 0);
        frame = new Frame();
        assertTrue(frame.says("library.deleted"));
        assertEquals(List.of("Beta"), frame.entries());
        assertFalse(Files.exists(dir.resolve("Gamma.sshpattern")));

        click(FOLDER, BUTTONS, 0);
        List<java.io.File> opened = class_156.method_668().opened;
        // The last path handed to the platform's opener must be the library directory itself.
        assertEquals(dir.toFile(), opened.get(opened.size() - 1));
    }

    @Test
    void importByDroppingFiles() throws Exception {
        HeraldryPatternLibrary.save("Red", pattern(0xFFFF0000), false);
        HeraldryPatternLibrary.save("Blue", pattern(0xFF0000FF), false);
        Path shared = dir;
        // Junk holds three bytes and notes.txt lacks the pattern extension; neither becomes a
        // library entry.
        Files.write(shared.resolve("Junk.sshpattern"), new byte[] {1, 2, 3});
        Files.writeString(shared.resolve("notes.txt"), "Red");
        // Another player's game folder, whose library already holds a Blue of its own.
        game.client.field_1697 = Files.createTempDirectory("friend").toFile();
        Path library = HeraldryPatternLibrary.directory();
        HeraldryPatternLibrary.save("Blue", pattern(0xFF00FF00), false);
        openTable();
        screen.method_29638(List.of("Red.sshpattern", "Blue.sshpattern", "Junk.sshpattern", "notes.txt")
                .stream().map(shared::resolve).toList());
        Frame frame = new Frame();
        // The three counts add up to the four dropped files. Red is new; Blue already exists here
        // and stays the friend's green; Junk and notes.txt are not imported.
        assertTrue(frame.says("library.import_result 1 1 2"));
        assertEquals("Red", frame.nameBox());
        assertEquals(List.of("Blue.sshpattern", "Red.sshpattern"), Files.list(library).map(p -> p.getFileName().toString()).sorted().toList());
        assertEquals(pattern(0xFFFF0000).visualHash(), hash("Red"));
        assertEquals(pattern(0xFF00FF00).visualHash(), hash("Blue"));
    }

    @Test
    void badNamesBrokenForeignAndOversizedFilesAreRefused() throws Exception {
        Files.createDirectories(dir);
        // These four bytes don't make a loadable pattern, yet the file is still listed.
        Files.write(dir.resolve("Broken.sshpattern"), new byte[] {31, -117, 8, 0});
        file(dir.resolve("Foreign.sshpattern"), 2, 0);
        Path drop = Files.createTempDirectory("drop");
        Path huge = file(drop.resolve("Huge.sshpattern"), 1, 600_000);
        // Copied into the library as well, so size is checked when listing as well as when
        // dropping.
        Files.copy(huge, dir.resolve("Huge.sshpattern"));
        mtime("Broken", 2_000);
        mtime("Foreign", 1_000);
        openTable();
        library();
        Frame frame = new Frame();
        // The oversized file is not listed; the broken one, selected first, shows no preview.
        assertEquals(List.of("Broken", "Foreign"), frame.entries());
        assertTrue(frame.says("message.invalid_pattern"));
        assertTrue(frame.vertices.isEmpty());
        // Clicking the second row selects Foreign, whose format 2 also gives no preview.
        click(X + 20, ROW0 + 13, 0);
        assertTrue(new Frame().vertices.isEmpty());

        name("?!.");
        key(257);
        assertTrue(new Frame().says("library.invalid_name"));
        // Broken, Foreign and Huge are still the only files, so the bad name wrote nothing.
        assertEquals(3, Files.list(dir).count());

        Path nameless = file(drop.resolve("!!!.sshpattern"), 1, 0);
        // An oversized file, a name made only of punctuation and a path that doesn't exist: none
        // is imported.
        screen.method_29638(List.of(huge, nameless, drop.resolve("Missing.sshpattern")));
        assertTrue(new Frame().says("library.import_none"));
        assertEquals(3, Files.list(dir).count());
    }
}
