/*
 * Plays the heraldry table's jobs end to end on a game with both a client and a server side. The
 * constructor places the table on each side, and open() right-clicks it on the server so that the
 * client screen appears. The tests then click, paint, tick and close that screen and check the
 * server's table block entity. Helpers reach private state by reflection: field() reads a declared
 * field of a named class, session() calls a no-argument method on the screen's private session,
 * and menu() and click() use the container screen's menu and offset fields. JUnit makes a new
 * instance for each test, so every test starts with a fresh game and a newly placed table.
 */
package me.calderia.smallshipsheraldry.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import dev.architectury.networking.NetworkManager;

import me.calderia.smallshipsheraldry.StandInGame;
import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.HeraldryTableDrafts;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.network.ExportPatternPayload;
import me.calderia.smallshipsheraldry.network.HeraldryPatternTransfer;
import me.calderia.smallshipsheraldry.network.TableDraftUpdatePayload;
import me.calderia.smallshipsheraldry.network.TableSlotActionPayload;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;
import me.calderia.smallshipsheraldry.world.inventory.HeraldryTableMenu;
import me.calderia.smallshipsheraldry.world.level.block.HeraldryTableBlock;
import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_465;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The table's jobs J3-J8: a player places the table, right-clicks it and uses its screen, with
 * every payload going through its codec between the server and the client.
 */
class TableJobsTest {
    /**
     * The table stands one block above the block clicked during placement, (0, 63, 2), and HIT
     * right-clicks its top face.
     */
    private static final class_2338 POS = new class_2338(0, 64, 2);
    private static final class_3965 HIT = new class_3965(POS, class_2350.field_11036);

    private final StandInGame game = new StandInGame();
    /**
     * Read from the server level after placement; the cast fails if no table block entity was
     * created there.
     */
    private final HeraldryTableBlockEntity table;

    /** Both sides place the table as a player looking west (yaw 90) does. */
    TableJobsTest() {
        // Both levels get the block, so J4's client-side right-click has a table to click as well.
        place(game.clientPlayer);
        place(game.serverPlayer);
        table = (HeraldryTableBlockEntity) game.serverLevel.method_8321(POS);
    }

    private static void place(class_1657 player) {
        // The player's position and yaw decide the facing that J3 checks.
        player.method_5814(0.5, 64, 0.5);
        player.method_36456(90.0F);
        class_1799 stack = new class_1799(HeraldryItems.HERALDRY_TABLE.get());
        // The table item goes into the selected hotbar slot, then placement runs against the top
        // face of (0, 63, 2), which puts the block at POS.
        player.method_31548().method_5447(player.method_31548().field_7545, stack);
        ((class_1747) stack.method_7909()).method_7712(new class_1750(player, class_1268.field_5808, stack,
                new class_3965(new class_2338(0, 63, 2), class_2350.field_11036)));
    }

    /** A server right-click on the table; returns the screen the client then shows. */
    private HeraldryTableScreen open() {
        // The use runs on the server level only; the screen read afterwards is whatever the client
        // was sent, and the cast fails if that is not the table screen.
        game.serverLevel.method_8320(POS).method_55781(game.serverLevel, game.serverPlayer, HIT);
        return (HeraldryTableScreen) game.client.field_1755;
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the given class, so callers name the declaring class,
        // such as class_465 for the menu and offset fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object session(HeraldryTableScreen screen, String name) throws ReflectiveOperationException {
        Object session = field(screen, HeraldryTableScreen.class, "session");
        // Called with "drafts" or "pixels" to read the client's working copy of the drafts or its
        // dense pixel array.
        Method method = session.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(session);
    }

    private static HeraldryTableMenu menu(HeraldryTableScreen screen) throws ReflectiveOperationException {
        return (HeraldryTableMenu) field(screen, class_465.class, "field_2797");
    }

    /** A click at a point given relative to the screen's left/top corner. */
    private static void click(HeraldryTableScreen screen, int x, int y, int button) throws ReflectiveOperationException {
        // Adds the screen's left and top offsets, so the tests give positions inside the table GUI
        // whatever the window size.
        screen.method_25402((int) field(screen, class_465.class, "field_2776") + x,
                (int) field(screen, class_465.class, "field_2800") + y, button);
    }

    /** A frame is drawn, then a brush click on the sail at the middle of the preview. */
    private static void paint(HeraldryTableScreen screen) throws ReflectiveOperationException {
        // A frame is drawn before the press, and the release comes after it, so a complete brush
        // stroke reaches the session.
        screen.method_25394(new class_332(), 0, 0, 0.0F);
        click(screen, 136 + 113, 36 + 80, 0);
        screen.method_25406(0, 0, 0);
    }

    private static HeraldryPatternData pattern(ShipPreviewType type, int baseColor) {
        int[] pixels = new int[HeraldryPatternData.MESH_PIXEL_COUNT];
        // Each type gets one pixel at 1000 × (ordinal + 1) coloured 0xFF00FF00 + ordinal: ordinal
        // 0 marks index 1000 with 0xFF00FF00 and ordinal 1 marks index 2000 with 0xFF00FF01, so
        // the drafts of different types differ.
        pixels[1000 * (type.ordinal() + 1)] = 0xFF00FF00 + type.ordinal();
        return HeraldryPatternData.fromMeshPixels("Ann", type, baseColor, pixels);
    }

    private int paperHeld() {
        class_1661 inventory = game.serverPlayer.method_31548();
        int count = 0;
        // Counts paper in every slot, so results do not depend on which slot the inventory puts
        // returned paper into.
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            count += stack.method_31574(class_1802.field_8407) ? stack.method_7947() : 0;
        }
        return count;
    }

    /** J3 Place: facing opposite the placer; rotate and mirror turn it. */
    @Test
    void placedTableFacesThePlayerAndTurnsWithRotateAndMirror() {
        // The default state and the placed state face different ways, so placement sets the
        // facing; one rotation and two mirrors are then checked against the placed state, and one
        // of the mirrors leaves the facing as it was.
        class_2680 state = game.serverLevel.method_8320(POS);
        HeraldryTableBlock block = (HeraldryTableBlock) state.method_26204();
        assertEquals(class_2350.field_11043, block.method_9564().method_11654(HeraldryTableBlock.FACING));
        assertEquals(class_2350.field_11034, state.method_11654(HeraldryTableBlock.FACING));
        assertInstanceOf(HeraldryTableBlockEntity.class, table);
        assertEquals(class_2350.field_11035,
                state.method_26186(class_2470.field_11463).method_11654(HeraldryTableBlock.FACING));
        assertEquals(class_2350.field_11039,
                block.method_9569(state, class_2415.field_11301).method_11654(HeraldryTableBlock.FACING));
        assertEquals(class_2350.field_11034,
                block.method_9569(state, class_2415.field_11300).method_11654(HeraldryTableBlock.FACING));
    }

    /** J4 Open: the client click opens nothing; the server one opens both menus and the screen, which syncs. */
    @Test
    void rightClickOpensTheScreenWhichAppliesTheFourSyncedDrafts() throws Exception {
        for (ShipPreviewType type : ShipPreviewType.values()) {
            // Each type's draft gets its own base colour 0xFF102030 + ordinal, such as 0xFF102032
            // for ordinal 2, so the loop below can tell the drafts apart.
            table.setDraftData(pattern(type, 0xFF102030 + type.ordinal()));
        }
        table.setDrafts(table.getDrafts().withActiveShipType(ShipPreviewType.BRIGG));
        // The client-side right-click returns field_5812 but opens no screen.
        assertEquals(class_1269.field_5812,
                game.clientLevel.method_8320(POS).method_55781(game.clientLevel, game.clientPlayer, HIT));
        assertNull(game.client.field_1755);

        HeraldryTableScreen screen = open();
        HeraldryTableMenu menu = menu(screen);
        // Client and server hold separate menu instances, and the client's instance is the
        // screen's own menu.
        assertSame(menu, game.clientPlayer.field_7512);
        assertInstanceOf(HeraldryTableMenu.class, game.serverPlayer.field_7512);
        assertNotSame(menu, game.serverPlayer.field_7512);
        assertEquals(POS, menu.getBlockPos());
        HeraldryTableDrafts drafts = (HeraldryTableDrafts) session(screen, "drafts");
        assertEquals(ShipPreviewType.BRIGG, drafts.activeShipType());
        for (ShipPreviewType type : ShipPreviewType.values()) {
            // Every type's draft arrives, not only the active one: hashes and base colours match
            // type by type.
            assertEquals(table.getDrafts().get(type).visualHash(), drafts.get(type).visualHash(), type.name());
            assertEquals(0xFF102030 + type.ordinal(), drafts.get(type).baseColorArgb());
        }
        // The session's pixels equal those of a BRIGG draft built with base colour 0, so the dense
        // pixel array does not carry the base colour.
        assertArrayEquals(pattern(ShipPreviewType.BRIGG, 0).toDenseMeshPixels(), (int[]) session(screen, "pixels"));
    }

    /** J5 Slots: clicks on the two slots run actions 0-3 on the server; only paper goes in. */
    @Test
    void slotClicksMovePaperInAndOutAndTakeTheResult() throws Exception {
        HeraldryTableScreen screen = open();
        class_1661 inventory = game.serverPlayer.method_31548();
        // The paper slot at offset (390, 214) refuses shears and stays empty.
        inventory.method_5447(0, new class_1799(class_1802.field_8868));
        click(screen, 390, 214, 0);
        assertTrue(table.method_5438(0).method_7960());

        inventory.method_5447(1, new class_1799(class_1802.field_8407, 10));
        // A plain left click moves one paper in (slot 1, held 9); with left shift held, the next
        // left click moves the rest (slot 10, held 0).
        click(screen, 390, 214, 0);
        assertEquals(1, table.method_5438(0).method_7947());
        assertEquals(9, paperHeld());
        // Shift is read from the client's held keys, so it is added before the clicks that need it
        // and cleared afterwards.
        game.client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        click(screen, 390, 214, 0);
        assertEquals(10, table.method_5438(0).method_7947());
        assertEquals(10, menu(screen).getPaperStack().method_7947());
        assertEquals(0, paperHeld());
        game.client.heldKeys.clear();
        // A right click takes one paper back (slot 9, held 1), and a right click with shift takes
        // all of it, leaving both the slot and the menu's paper stack empty.
        click(screen, 390, 214, 1);
        assertEquals(9, table.method_5438(0).method_7947());
        assertEquals(1, paperHeld());
        game.client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        click(screen, 390, 214, 1);
        assertTrue(table.method_5438(0).method_7960());
        assertEquals(10, paperHeld());
        assertTrue(menu(screen).getPaperStack().method_7960());

        // A pattern placed in the result slot at offset (448, 214) goes to the player on a click
        // and lands in inventory slot 2.
        table.method_5447(1, new class_1799(HeraldryItems.HERALDRY_PATTERN.get()));
        click(screen, 448, 214, 0);
        assertTrue(table.method_5438(1).method_7960());
        assertSame(HeraldryItems.HERALDRY_PATTERN.get(), inventory.method_5438(2).method_7909());
    }

    /** J6 Draft autosave: sent when due and on close, kept per ship type through save and load. */
    @Test
    void editsAreSavedAsTheTablesDraftKeptThroughSaveAndLoadAndSyncedBack() throws Exception {
        HeraldryTableScreen screen = open();
        paint(screen);
        // A tick right after painting sends nothing yet; only after 800 ms does the next tick send
        // the draft, so the autosave waits for a delay.
        screen.method_37432();
        assertEquals(0, table.getDrafts().get(ShipPreviewType.COG).paintedPixelCount());
        Thread.sleep(800);
        screen.method_37432();
        HeraldryPatternData saved = table.getDrafts().get(ShipPreviewType.COG);
        // The saved author is "Painter", and the saved pixels match the client session's pixels.
        assertEquals("Painter", saved.author());
        assertTrue(saved.paintedPixelCount() > 0);
        assertArrayEquals((int[]) session(screen, "pixels"), saved.toDenseMeshPixels());

        // The check after closing shows that this click makes BRIGG the active type; Escape then
        // closes the screen, and the close sends the state.
        click(screen, 136 + 226 - 30, 208, 0);
        screen.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(game.client.field_1755);
        assertEquals(ShipPreviewType.BRIGG, table.getDrafts().activeShipType());

        class_2487 tag = table.method_38244(game.serverLevel.method_30349());
        // Clearing the drafts before loading proves that the values afterwards come from the saved
        // tag.
        table.setDrafts(null);
        table.method_58690(tag, game.serverLevel.method_30349());
        // Reopening syncs the loaded drafts to a new screen, with the active type and the COG
        // draft intact.
        HeraldryTableDrafts synced = (HeraldryTableDrafts) session(open(), "drafts");
        assertEquals(ShipPreviewType.BRIGG, synced.activeShipType());
        assertEquals(saved.visualHash(), synced.get(ShipPreviewType.COG).visualHash());
        assertEquals("Painter", synced.get(ShipPreviewType.COG).author());
    }

    /** A draft too big for one chunk reaches the screen in its sync and goes back on close in chunks. */
    @Test
    void draftsBiggerThanOneChunkTravelBothWays() throws Exception {
        int[] pixels = new int[HeraldryPatternData.MESH_PIXEL_COUNT];
        Random random = new Random(1);
        // The fixed seed of 1 makes the 20000 random writes repeatable; alpha is forced to opaque
        // and repeated indices overwrite, so at most 20000 pixels are painted.
        for (int i = 0; i < 20000; i++) {
            pixels[random.nextInt(pixels.length)] = 0xFF000000 | random.nextInt();
        }
        HeraldryPatternData big = HeraldryPatternData.fromMeshPixels("Ann", ShipPreviewType.GALLEY, -1, pixels);
        // The encoded tag must exceed two chunks, so the transfer needs at least three.
        assertTrue(HeraldryPatternTransfer.encode(big.toTag()).length > 2 * HeraldryPatternTransfer.CHUNK_BYTES);
        table.setDraftData(big);
        // Opening syncs the draft down and Escape sends it back; the author returns as "Painter"
        // rather than "Ann", while every pixel survives.
        open().method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        HeraldryPatternData saved = table.getDrafts().get(ShipPreviewType.GALLEY);
        assertEquals("Painter", saved.author());
        assertArrayEquals(big.toDenseMeshPixels(), saved.toDenseMeshPixels());
    }

    /** J7 Export: the button is inert without paper; with paper it prints the pattern into slot 1. */
    @Test
    void exportButtonPrintsThePatternIntoTheResultSlotUsingOnePaper() throws Exception {
        table.setDraftData(pattern(ShipPreviewType.COG, 0xFF3366AA));
        HeraldryTableScreen screen = open();
        paint(screen);
        screen.method_37432();
        // Without paper, the export click at (380, 232) leaves the result slot empty.
        click(screen, 380, 232, 0);
        assertTrue(table.method_5438(1).method_7960());

        game.serverPlayer.method_31548().method_5447(0, new class_1799(class_1802.field_8407, 3));
        // Shift moves all 3 paper into the table, and a tick runs before the second export.
        game.client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        click(screen, 390, 214, 0);
        screen.method_37432();
        click(screen, 380, 232, 0);
        class_1799 result = table.method_5438(1);
        assertSame(HeraldryItems.HERALDRY_PATTERN.get(), result.method_7909());
        HeraldryPatternData data = HeraldryPatternData.fromStack(result);
        assertEquals("Painter", data.author());
        assertEquals(ShipPreviewType.COG, data.shipType());
        // The base colour 0xFF3366AA comes from the table's draft, not from the painting, and the
        // printed pixels match the session's pixels.
        assertEquals(0xFF3366AA, data.baseColorArgb());
        assertArrayEquals((int[]) session(screen, "pixels"), data.toDenseMeshPixels());
        // Export uses one paper (3 → 2) and plays the only recorded sound, and the client menu
        // shows the same item as its result.
        assertEquals(2, table.method_5438(0).method_7947());
        assertEquals(List.of(class_3417.field_17484), game.serverLevel.playedSounds);
        assertSame(result.method_7909(), menu(screen).getResultStack().method_7909());
    }

    /** J8 Break: a new facing keeps the slots, removing the block drops them. */
    @Test
    void breakingTheTableDropsItsSlotsButTurningItKeepsThem() {
        table.method_5447(0, new class_1799(class_1802.field_8407, 5));
        table.method_5447(1, new class_1799(HeraldryItems.HERALDRY_PATTERN.get()));
        class_2680 state = game.serverLevel.method_8320(POS);
        // Replacing the state with a turned one keeps the same block entity and drops nothing.
        game.serverLevel.method_8652(POS, state.method_26186(class_2470.field_11464), 3);
        assertTrue(game.serverLevel.droppedStacks.isEmpty());
        assertSame(table, game.serverLevel.method_8321(POS));

        // Removing the block drops both slots in slot order: first the 5 paper, then the pattern.
        game.serverLevel.method_8650(POS, false);
        List<class_1799> drops = game.serverLevel.droppedStacks;
        assertEquals(2, drops.size());
        assertEquals(5, drops.get(0).method_7947());
        assertTrue(drops.get(0).method_31574(class_1802.field_8407));
        assertSame(HeraldryItems.HERALDRY_PATTERN.get(), drops.get(1).method_7909());
    }

    /** Requests for another table, without the menu open, or with bad chunks change nothing. */
    @Test
    void requestsThatFailTheChecksChangeNothing() throws Exception {
        open();
        game.serverPlayer.method_31548().method_5447(0, new class_1799(class_1802.field_8407, 5));
        byte[] bytes = HeraldryPatternTransfer.encode(pattern(ShipPreviewType.COG, -1).toTag());
        // This slot action names a position with no open table, so nothing moves.
        NetworkManager.sendToServer(new TableSlotActionPayload(new class_2338(9, 64, 2), 0, 0));
        // These draft and export requests carry chunk values that the server refuses, and none of
        // them may change the table.
        NetworkManager.sendToServer(new TableDraftUpdatePayload(POS, 1, 1, 1, bytes.length, bytes));
        NetworkManager.sendToServer(new TableDraftUpdatePayload(POS, 2, 0, 1, bytes.length + 1, bytes));
        NetworkManager.sendToServer(new ExportPatternPayload(POS, 3, 0, 1, bytes.length, bytes));
        class_1703 menu = game.serverPlayer.field_7512;
        // With the server player's menu cleared, even a slot action and a draft update for the
        // right table are refused.
        game.serverPlayer.field_7512 = null;
        NetworkManager.sendToServer(new TableSlotActionPayload(POS, 0, 0));
        NetworkManager.sendToServer(new TableDraftUpdatePayload(POS, 4, 0, 1, bytes.length, bytes));
        // Nothing changed: the table's slots are empty, 5 paper are still held, the COG draft has
        // no painted pixels and no sound played.
        assertTrue(table.method_5442());
        assertEquals(5, paperHeld());
        assertEquals(0, table.getDrafts().get(ShipPreviewType.COG).paintedPixelCount());
        assertTrue(game.serverLevel.playedSounds.isEmpty());

        // With the menu restored, a draft update shaped like the refused one is applied, and the
        // single painted pixel of pattern(COG, -1) shows up.
        game.serverPlayer.field_7512 = menu;
        NetworkManager.sendToServer(new TableDraftUpdatePayload(POS, 5, 0, 1, bytes.length, bytes));
        assertEquals(1, table.getDrafts().get(ShipPreviewType.COG).paintedPixelCount());
    }
}
