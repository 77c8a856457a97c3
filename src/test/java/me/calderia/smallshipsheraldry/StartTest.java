package me.calderia.smallshipsheraldry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Set;

import com.talhanation.smallships.world.entity.ship.CogEntity;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.client.rendering.RenderTypeRegistry;

import me.calderia.smallshipsheraldry.client.render.SailBannerTextureCache;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryBlockEntities;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;
import me.calderia.smallshipsheraldry.registry.HeraldryMenus;
import me.calderia.smallshipsheraldry.world.item.HeraldryPatternItem;
import me.calderia.smallshipsheraldry.world.level.block.HeraldryTableBlock;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1866;
import net.minecraft.class_1921;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Every lookup below uses the mod's namespace, so content registered under another namespace
     * makes the lookup fail.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("smallshipsheraldry", path);
    }

    /** J1: the main entrypoint fills every registry under the mod's ids and two creative tabs, and attaches the receivers. */
    @Test
    void mainEntrypointRegistersTheModsContent() {
        // Constructing the game is what runs the entrypoints; the instance itself is not needed in
        // this test.
        new StandInGame();
        // The one path heraldry_table is looked up under the block, item, block entity type and
        // menu registry keys in turn.
        var block = class_2378.forKey(class_7924.field_41254).method_10223(id("heraldry_table"));
        assertInstanceOf(HeraldryTableBlock.class, block);
        assertInstanceOf(class_1747.class, class_2378.forKey(class_7924.field_41197).method_10223(id("heraldry_table")));
        assertInstanceOf(HeraldryPatternItem.class,
                class_2378.forKey(class_7924.field_41197).method_10223(id("heraldry_pattern")));
        // assertSame rather than a type check: the registry must hold the very object that the
        // mod's holder returns.
        assertSame(HeraldryBlockEntities.HERALDRY_TABLE.get(),
                class_2378.forKey(class_7924.field_41255).method_10223(id("heraldry_table")));
        assertSame(HeraldryMenus.HERALDRY_TABLE.get(),
                class_2378.forKey(class_7924.field_41207).method_10223(id("heraldry_table")));
        assertInstanceOf(class_1866.class,
                class_2378.forKey(class_7924.field_41216).method_10223(id("heraldry_pattern_duplication")));
        // An exact set, so an extra or a missing client-to-server receiver both fail the test.
        assertEquals(Set.of(id("export_pattern"), id("table_slot_action"), id("table_draft_update"),
                id("table_draft_request")), NetworkManager.receiverIds(NetworkManager.c2s()));
        // Each tab must list exactly one of the mod's items and nothing else.
        assertEquals(List.of(HeraldryItems.HERALDRY_TABLE.get()), CreativeTabRegistry.entries(class_7706.field_40197));
        assertEquals(List.of(HeraldryItems.HERALDRY_PATTERN.get()),
                CreativeTabRegistry.entries(class_7706.field_41062));
    }

    /** J2: the client entrypoint registers the render type, the sync receiver and the quit listener. */
    @Test
    void clientEntrypointRegistersTheClientParts() {
        StandInGame game = new StandInGame();
        var block = class_2378.forKey(class_7924.field_41254).method_10223(id("heraldry_table"));
        assertEquals(class_1921.method_23581(), RenderTypeRegistry.get(block));
        assertEquals(Set.of(id("table_draft_sync")), ClientPlayNetworking.receiverIds());

        CogEntity ship = CogEntity.summon(game.clientLevel, 0, 0, 0);
        class_1799 pattern = new class_1799(HeraldryItems.HERALDRY_PATTERN.get());
        // A pattern built from a single opaque red pixel gives the cache something to draw.
        HeraldryPatternData.fromMeshPixels("Painter", ShipPreviewType.COG, 0xFFFFFFFF, new int[] {0xFFFF0000})
                .writeToStack(pattern);
        class_2960 texture = SailBannerTextureCache.getTexture(ship, pattern);
        // Asking the cache for the texture registers it with the client's texture manager.
        assertNotNull(game.client.method_1531().method_4619(texture));

        // Fires the quit event directly, as the client does when the player leaves.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(game.clientPlayer);
        // The quit listener must have released the texture.
        assertNull(game.client.method_1531().method_4619(texture));
        // A later request builds a texture under a new location instead of reusing the released
        // one.
        assertNotEquals(texture, SailBannerTextureCache.getTexture(ship, pattern));
    }
}
