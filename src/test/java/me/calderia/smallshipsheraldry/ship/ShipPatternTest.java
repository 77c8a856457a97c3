/*
 * Drives heraldry pattern stacks through use, crafting, installing on ships, removal with shears,
 * saving and drawing, and each test builds its own StandInGame so no state carries over between
 * tests. The helpers split the work: pattern builds painted stacks of three, click puts a stack in
 * inventory slot 0 and interacts with a ship through the main hand, banner reads the installed
 * stack back through SailBannerAccess, and render draws a ship into a Buffers recorder. Buffers
 * keeps each vertex's position and texture coordinates per render type, so tests can compare the
 * plain sail with the painted layer and find the mod's sail textures by their path.
 */
package me.calderia.smallshipsheraldry.ship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.talhanation.smallships.world.entity.ship.BriggEntity;
import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.StandInGame;
import me.calderia.smallshipsheraldry.access.SailBannerAccess;
import me.calderia.smallshipsheraldry.client.gui.HeraldryPatternPreviewScreen;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1866;
import net.minecraft.class_1921;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7710;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.minecraft.class_9694;

import org.junit.jupiter.api.Test;

/** J19-J24: pattern items used, copied, installed on ships, removed, saved and drawn. */
class ShipPatternTest {
    /**
     * Every item use and ship interaction in these tests goes through this hand.
     */
    private static final class_1268 MAIN = class_1268.field_5808;

    /** A stack of three patterns painted with the given (atlas index, ARGB) pairs. */
    private static class_1799 pattern(ShipPreviewType type, int base, int... paint) {
        // With no paint pairs the pixel array is empty; otherwise it has the full mesh size and
        // starts all zero, so only the listed indices carry paint.
        int[] pixels = new int[paint.length == 0 ? 0 : HeraldryPatternData.MESH_PIXEL_COUNT];
        // Values are read two at a time as (index, colour): pattern(COG, base, 0, 0xFFFF0000) sets
        // pixels[0] to 0xFFFF0000; an odd number of values, or an index past the mesh size, throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < paint.length; i += 2) {
            pixels[paint[i]] = paint[i + 1];
        }
        // The author is always "Painter" and the data goes onto a new stack of count 3, which the
        // install tests count down from.
        return HeraldryPatternData.fromMeshPixels("Painter", type, base, pixels)
                .writeToStack(new class_1799(HeraldryItems.HERALDRY_PATTERN.get(), 3));
    }

    private static class_1799 banner(Ship ship) {
        // The cast requires the ship to implement SailBannerAccess; the tests read the installed
        // pattern only through this accessor.
        return ((SailBannerAccess) ship).smallshipsheraldry$getSailBanner();
    }

    private static class_1269 click(class_1657 player, Ship ship, class_1799 held) {
        // Slot 0 is overwritten with the held stack before the interaction, and later assertions
        // on that stack's count rely on the inventory holding that same instance.
        player.method_31548().method_5447(0, held);
        return player.method_7287(ship, MAIN);
    }

    private static List<String> strings(List<class_2561> texts) {
        // Each text becomes its plain string so that whole lists compare with List.of; the
        // expected values are translation keys with their arguments rather than translated text.
        return texts.stream().map(class_2561::getString).toList();
    }

    /** Vertex {x, y, z, u, v} lists by the render type they were drawn with. */
    private static final class Buffers implements class_4597 {
        /**
         * LinkedHashMap keeps render types in the order they were first requested, and the preview
         * test relies on this when it takes the first entry as the drawn model.
         */
        final Map<class_1921, List<float[]>> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 type) {
            // Repeated requests for the same render type append to one list, so a type drawn in
            // several passes still yields a single entry.
            List<float[]> vertices = drawn.computeIfAbsent(type, t -> new ArrayList<>());
            return new class_4588() {
                public class_4588 method_22912(float x, float y, float z) {
                    // Texture coordinates start at 0 and are filled in by the texture-coordinate
                    // call that follows for this vertex.
                    vertices.add(new float[] {x, y, z, 0, 0});
                    return this;
                }

                public class_4588 method_22913(float u, float v) {
                    // Writes into the latest vertex, so a position call must come first; on an
                    // empty list get(-1) throws.
                    float[] last = vertices.get(vertices.size() - 1);
                    last[3] = u;
                    last[4] = v;
                    return this;
                }

                // Colour and the remaining per-vertex calls are ignored and only return this, so
                // chained calls on the consumer keep working.
                public class_4588 method_1336(int r, int g, int b, int a) {
                    return this;
                }

                public class_4588 method_60796(int u, int v) {
                    return this;
                }

                public class_4588 method_22921(int u, int v) {
                    return this;
                }

                public class_4588 method_22914(float x, float y, float z) {
                    return this;
                }
            };
        }

        /** The drawn textures that the mod registered for sails. */
        List<class_2960> sailTextures() {
            // Render types without a texture are dropped, and the rest are kept only when the
            // texture id contains smallshipsheraldry/sails, in drawing order.
            return drawn.keySet().stream().map(class_1921::texture)
                    .filter(t -> t != null && t.toString().contains("smallshipsheraldry/sails")).toList();
        }
    }

    private static Buffers render(StandInGame game, Ship ship) {
        Buffers buffers = new Buffers();
        // Draws the ship at the origin with a new pose stack, so vertex positions are in the
        // ship's own space and can be compared between renders.
        game.client.method_1561().method_3954(ship, 0, 0, 0, 0, 1, new class_4587(), buffers, 15728880);
        return buffers;
    }

    /** J19: use on the client opens the 3D preview (turned by a left drag); the tooltip lists the data. */
    @Test
    void patternItemOpensPreviewAndListsItsData() {
        StandInGame game = new StandInGame();
        class_1799 stack = pattern(ShipPreviewType.BRIGG, 0xFF123456, 0, 0xFFFF0000);
        game.serverPlayer.method_31548().method_5447(0, stack);
        // On the server the use returns field_21466 and sets no screen, so the preview opens only
        // on the client.
        class_1271<class_1799> server = stack.method_7909().method_7836(game.serverLevel, game.serverPlayer, MAIN);
        assertEquals(class_1269.field_21466, server.method_5467());
        assertNull(game.client.field_1755);

        game.clientPlayer.method_31548().method_5447(0, stack);
        // On the client the same use returns field_5812 with the very same stack, and the count
        // staying at 3 shows that previewing consumes nothing.
        class_1271<class_1799> used = stack.method_7909().method_7836(game.clientLevel, game.clientPlayer, MAIN);
        assertEquals(class_1269.field_5812, used.method_5467());
        assertSame(stack, used.method_5466());
        assertEquals(3, stack.method_7947());
        var screen = assertInstanceOf(HeraldryPatternPreviewScreen.class, game.client.field_1755);

        Buffers before = new Buffers();
        // The draw context is subclassed only to hand the screen a recording buffer source.
        screen.method_25394(new class_332() {
            public class_4597 method_51450() {
                return before;
            }
        }, 0, 0, 0);
        // A single sail texture means the preview draws one painted layer for the pattern.
        assertEquals(1, before.sailTextures().size());
        // A left-button drag from this point with a movement of 10 on one axis must be reported as
        // handled.
        assertTrue(screen.method_25403(320, 180, 0, 10, 0));
        Buffers after = new Buffers();
        screen.method_25394(new class_332() {
            public class_4597 method_51450() {
                return after;
            }
        }, 0, 0, 0);
        // Compares the first vertex of the first render type before and after the drag; its x must
        // differ by more than 0.01, which happens only if the model was turned.
        float[] first = before.drawn.values().iterator().next().get(0);
        float[] turned = after.drawn.values().iterator().next().get(0);
        assertNotEquals(first[0], turned[0], 0.01F);

        List<class_2561> tooltip = new ArrayList<>();
        // Null is passed for both the context and the flag, so building the tooltip must not need
        // either.
        stack.method_7909().method_7851(stack, null, tooltip, null);
        // The base colour line drops the alpha byte, so 0xFF123456 shows as #123456; the four
        // usage hints follow the data lines in a fixed order.
        assertEquals(List.of("smallshipsheraldry.tooltip.author Painter",
                "smallshipsheraldry.tooltip.ship_type smallshipsheraldry.preview.brigg",
                "smallshipsheraldry.tooltip.base_color #123456", "smallshipsheraldry.tooltip.preview",
                "smallshipsheraldry.tooltip.duplicate", "smallshipsheraldry.tooltip.install",
                "smallshipsheraldry.tooltip.remove"), strings(tooltip));
    }

    /** J20: the registered serializer's recipe turns a pattern ringed by paper into two copies. */
    @Test
    void duplicationRecipeCopiesAPatternRingedByPaper() throws IOException {
        StandInGame game = new StandInGame();
        // The recipe file is read from the classpath and the regex takes the first "type" value as
        // the serializer id, so the test fails if that id names no registered serializer.
        String json = new String(getClass().getResourceAsStream(
                "/data/smallshipsheraldry/recipe/heraldry_pattern_duplication.json").readAllBytes());
        Matcher type = Pattern.compile("\"type\": \"([^\"]+)\"").matcher(json);
        assertTrue(type.find());
        var serializer = (class_1866<?>) class_2378.forKey(class_7924.field_41216)
                .method_10223(class_2960.method_60654(type.group(1)));
        // The serializer builds the recipe directly, and assertSame checks that the recipe reports
        // this serializer back.
        class_1852 recipe = serializer.create(class_7710.field_40251);
        assertSame(serializer, recipe.method_8119());
        class_1799 source = pattern(ShipPreviewType.GALLEY, 0xFF00FF00, 5, 0xFF0000FF);
        // The source is cut to one item so that the grid holds exactly one pattern.
        source.method_7939(1);
        // nCopies fills all nine slots with one shared paper stack; copying into an ArrayList lets
        // index 4, the centre of a row-major 3 by 3 grid, be replaced.
        List<class_1799> grid = new ArrayList<>(Collections.nCopies(9, new class_1799(class_1802.field_8407)));
        grid.set(4, source);
        class_9694 input = class_9694.method_59986(3, 3, grid);
        assertTrue(recipe.method_8115(input, game.serverLevel));
        class_1799 result = recipe.method_8116(input, game.serverLevel.method_30349());
        // One source yields a result of count 2 that carries the source's pattern component
        // unchanged.
        assertEquals(2, result.method_7947());
        assertEquals(source.method_57824(class_9334.field_49628), result.method_57824(class_9334.field_49628));

        // A pattern item without data in the centre does not match, and assembling that grid gives
        // an empty stack even with null registries.
        grid.set(4, new class_1799(HeraldryItems.HERALDRY_PATTERN.get()));
        assertFalse(recipe.method_8115(class_9694.method_59986(3, 3, grid), game.serverLevel));
        assertTrue(recipe.method_8116(class_9694.method_59986(3, 3, grid), null).method_7960());
        grid.set(4, source);
        // An empty corner breaks the ring of paper, so the match fails.
        grid.set(0, class_1799.field_8037);
        assertFalse(recipe.method_8115(class_9694.method_59986(3, 3, grid), game.serverLevel));
        // The same nine stacks laid out 9 by 1 do not match, so the recipe depends on the 3 by 3
        // shape and not only on the contents.
        assertFalse(recipe.method_8115(class_9694.method_59986(9, 1, grid), game.serverLevel));
    }

    /** J21: a sneaking click installs one pattern, dyes the sail, and hands back a replaced one. */
    @Test
    void sneakingClickInstallsPatternOnShip() {
        StandInGame game = new StandInGame();
        CogEntity ship = CogEntity.summon(game.serverLevel, 0, 0, 0);
        // Installing needs a sneaking player; the refusal test covers the non-sneaking case.
        game.serverPlayer.sneaking = true;
        class_1799 first = pattern(ShipPreviewType.COG, 0xFF3040B0, 0, 0xFFFF0000);
        // One of three patterns is used (3 → 2), the ship holds a single copy with equal data, the
        // sail colour follows base colour 0xFF3040B0 as "blue", and exactly one sound plays.
        assertEquals(class_1269.field_21466, click(game.serverPlayer, ship, first));
        assertEquals(2, first.method_7947());
        assertEquals(1, banner(ship).method_7947());
        assertEquals(first.method_57824(class_9334.field_49628), banner(ship).method_57824(class_9334.field_49628));
        assertEquals("blue", ship.getData(Ship.SAIL_COLOR));
        assertEquals(1, game.serverLevel.playedSounds.size());
        // Clicking again with the same pattern leaves the held count at 2 and slot 1 empty.
        click(game.serverPlayer, ship, first);
        assertEquals(2, first.method_7947());
        assertTrue(game.serverPlayer.method_31548().method_5438(1).method_7960());

        // In creative the held stack stays at 3, and the replaced pattern comes back as one item
        // in slot 1 because slot 0 already holds the new one.
        game.serverPlayer.creative = true;
        class_1799 second = pattern(ShipPreviewType.COG, 0xFFB02E26, 7, 0xFF00FF00);
        click(game.serverPlayer, ship, second);
        assertEquals(3, second.method_7947());
        assertEquals("red", ship.getData(Ship.SAIL_COLOR));
        assertEquals(second.method_57824(class_9334.field_49628), banner(ship).method_57824(class_9334.field_49628));
        class_1799 returned = game.serverPlayer.method_31548().method_5438(1);
        assertEquals(1, returned.method_7947());
        assertEquals(first.method_57824(class_9334.field_49628), returned.method_57824(class_9334.field_49628));
        // The remembered colour is still "white" from before the first install, so replacing one
        // pattern with another does not overwrite it with "blue".
        assertEquals("white", ((SailBannerAccess) ship).smallshipsheraldry$getOriginalSailColor());
    }

    /** J21: wrong type, bad data, no sneak, a locked ship and the client side install nothing. */
    @Test
    void refusedInstallsLeaveTheShipAlone() {
        StandInGame game = new StandInGame();
        CogEntity ship = CogEntity.summon(game.serverLevel, 0, 0, 0);
        game.serverPlayer.sneaking = true;
        // A BRIGG pattern on a cog still returns field_21466, but it installs nothing and reports
        // the wrong ship type on the action bar.
        class_1799 brigg = pattern(ShipPreviewType.BRIGG, 0xFF000000);
        assertEquals(class_1269.field_21466, click(game.serverPlayer, ship, brigg));
        // A pattern item with no data gives the invalid_pattern message.
        class_1799 blank = new class_1799(HeraldryItems.HERALDRY_PATTERN.get());
        click(game.serverPlayer, ship, blank);
        assertEquals(List.of("smallshipsheraldry.message.wrong_ship_type smallshipsheraldry.preview.brigg",
                "smallshipsheraldry.message.invalid_pattern"), strings(game.serverPlayer.actionBarMessages));
        // Refused clicks consume nothing: the BRIGG stack stays at 3 and the blank one at 1.
        assertEquals(3, brigg.method_7947());
        assertEquals(1, blank.method_7947());

        class_1799 cog = pattern(ShipPreviewType.COG, 0xFF000000);
        ship.setData(Ship.IS_LOCKED, true);
        click(game.serverPlayer, ship, cog);
        // The lock is lifted before the next click, so that click tests the missing sneak on its
        // own.
        ship.setData(Ship.IS_LOCKED, false);
        game.serverPlayer.sneaking = false;
        click(game.serverPlayer, ship, cog);
        // The client-side click returns field_5812 and leaves the client ship's banner empty, so
        // installing happens only on the server.
        CogEntity clientShip = CogEntity.summon(game.clientLevel, 0, 0, 0);
        game.clientPlayer.sneaking = true;
        assertEquals(class_1269.field_5812, click(game.clientPlayer, clientShip, cog));
        assertEquals(3, cog.method_7947());
        // After every refused click both banners are still empty and the server ship keeps its
        // default "white" sail.
        assertTrue(banner(ship).method_7960() && banner(clientShip).method_7960());
        assertEquals("white", ship.getData(Ship.SAIL_COLOR));
    }

    /** J22: shears take the pattern off, bring the old sail colour back and take one damage. */
    @Test
    void shearsRemoveThePattern() {
        StandInGame game = new StandInGame();
        BriggEntity ship = BriggEntity.summon(game.serverLevel, 0, 0, 0);
        // A non-default colour set before installing shows that removal restores the remembered
        // colour rather than a default.
        ship.setData(Ship.SAIL_COLOR, "green");
        game.serverPlayer.sneaking = true;
        click(game.serverPlayer, ship, pattern(ShipPreviewType.BRIGG, 0xFFB02E26));
        assertEquals("red", ship.getData(Ship.SAIL_COLOR));
        class_1799 shears = new class_1799(class_1802.field_8868);
        // Shears return field_21466, empty the banner and restore "green", and the shears' damage
        // component then reads 1.
        assertEquals(class_1269.field_21466, click(game.serverPlayer, ship, shears));
        assertTrue(banner(ship).method_7960());
        assertEquals("green", ship.getData(Ship.SAIL_COLOR));
        assertEquals(1, shears.method_57824(class_9334.field_49629));

        // In creative the pattern still comes off, but the shears' damage stays at 1.
        game.serverPlayer.creative = true;
        click(game.serverPlayer, ship, pattern(ShipPreviewType.BRIGG, 0xFFB02E26));
        click(game.serverPlayer, ship, shears);
        assertTrue(banner(ship).method_7960());
        assertEquals(1, shears.method_57824(class_9334.field_49629));
    }

    /** J23: the pattern and the remembered colour survive saving and loading; no pattern loads none. */
    @Test
    void shipKeepsItsPatternThroughSaveAndLoad() throws IOException {
        StandInGame game = new StandInGame();
        CogEntity ship = CogEntity.summon(game.serverLevel, 0, 0, 0);
        game.serverPlayer.sneaking = true;
        // A COG pattern with one painted pixel at index 42 gives the saved banner real pixel data.
        class_1799 held = pattern(ShipPreviewType.COG, 0xFFB02E26, 42, 0xFF00FF00);
        click(game.serverPlayer, ship, held);

        CogEntity loaded = new CogEntity(game.serverLevel);
        // The saved tag goes through a binary write and read before it is loaded into a new cog,
        // so only what survives the encoding counts.
        loaded.method_5651(viaBytes(ship.method_5647(new class_2487())));
        assertEquals(held.method_57824(class_9334.field_49628), banner(loaded).method_57824(class_9334.field_49628));
        assertEquals(1, banner(loaded).method_7947());
        assertEquals("red", loaded.getData(Ship.SAIL_COLOR));
        assertEquals("white", ((SailBannerAccess) loaded).smallshipsheraldry$getOriginalSailColor());

        // Loading a tag from a ship without a pattern into the same entity clears the banner and
        // sets the remembered colour to "", so loading replaces earlier state rather than merging
        // with it.
        loaded.method_5651(viaBytes(new CogEntity(game.serverLevel).method_5647(new class_2487())));
        assertTrue(banner(loaded).method_7960());
        assertEquals("", ((SailBannerAccess) loaded).smallshipsheraldry$getOriginalSailColor());
    }

    private static class_2487 viaBytes(class_2487 tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes the tag into an in-memory byte array and reads it back; 1 << 21 is 2,097,152, the
        // limit value handed to the reader.
        class_2507.method_10628(tag, new DataOutputStream(bytes));
        return class_2507.method_10625(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                class_2505.method_53899(1 << 21));
    }

    /** J24: the dispatcher draws the sail, then the pattern's texture over it; the texture is cached. */
    @Test
    void renderedShipCarriesThePaintedLayer() {
        StandInGame game = new StandInGame();
        CogEntity ship = CogEntity.summon(game.clientLevel, 0, 0, 0);
        ship.setData(Ship.SAIL_STATE, (byte) 4);
        ((SailBannerAccess) ship).smallshipsheraldry$setSailBanner(
                pattern(ShipPreviewType.COG, 0xFFFFFFFF, 0, 0xFF112233, 1281, 0x80445566));
        Buffers buffers = render(game, ship);

        // The plain sail is looked up by the render type of the white sail texture, and the
        // painted layer by the first texture under the mod's sails path.
        List<float[]> sail = buffers.drawn.get(class_1921.method_23580(
                class_2960.method_60655("smallships", "textures/entity/sail/white.png")));
        class_2960 texture = buffers.sailTextures().get(0);
        List<float[]> paint = buffers.drawn.get(class_1921.method_23580(texture));
        // Exactly two render types are drawn: the plain sail and one painted layer.
        assertEquals(2, buffers.drawn.size());
        assertFalse(paint.isEmpty());
        // For each axis the painted vertices must lie within the sail's bounding box, with 0.01 of
        // slack. The texture check indexes 3 + axis % 2, so axes 0 and 2 both check u and axis 1
        // checks v, each within 0 to 1.
        for (int axis = 0; axis < 3; axis++) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (float[] vertex : sail) {
                min = Math.min(min, vertex[axis]);
                max = Math.max(max, vertex[axis]);
            }
            for (float[] vertex : paint) {
                assertTrue(vertex[axis] > min - 0.01F && vertex[axis] < max + 0.01F);
                assertTrue(vertex[3 + axis % 2] >= 0 && vertex[3 + axis % 2] <= 1);
            }
        }
        var image = game.client.method_1531().method_4619(texture).method_4525();
        // The texels hold the paint with the first and third colour bytes swapped: 0xFF112233
        // reads back as 0xFF332211 and 0x80445566 as 0x80665544, alpha kept, while unpainted texel
        // (1, 0) is 0.
        assertEquals(0xFF332211, image.method_4315(0, 0));
        assertEquals(0x80665544, image.method_4315(1, 1));
        assertEquals(0, image.method_4315(1, 0));
        // A second render lists the same single texture id, so the painted texture is reused
        // rather than registered again.
        assertEquals(List.of(texture), render(game, ship).sailTextures());

        BriggEntity brigg = BriggEntity.summon(game.clientLevel, 0, 0, 0);
        ((SailBannerAccess) brigg).smallshipsheraldry$setSailBanner(pattern(ShipPreviewType.COG, 0xFFFFFFFF, 0, -1));
        assertEquals(1, render(game, brigg).drawn.size());
    }
}
