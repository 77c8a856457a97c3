/*
 * Client-side setup that registers a render type for the heraldry table block and clears the sail
 * banner texture cache when the local player quits, both once only. It also binds the heraldry
 * table menu type to its screen and opens a pattern preview screen for an item stack. Screen
 * binding is a separate call from init, so the caller decides when menu screens are registered.
 */
package me.calderia.smallshipsheraldry;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.registry.client.rendering.RenderTypeRegistry;
import dev.architectury.registry.menu.MenuRegistry;

import me.calderia.smallshipsheraldry.client.gui.HeraldryPatternPreviewScreen;
import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.client.render.SailBannerTextureCache;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;
import me.calderia.smallshipsheraldry.registry.HeraldryMenus;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;

public final class SmallShipsHeraldryClient {
    private static boolean initialized;

    private SmallShipsHeraldryClient() {}

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        RenderTypeRegistry.register(class_1921.method_23581(), HeraldryBlocks.HERALDRY_TABLE.get());
        // Cached sail textures are dropped when the player quits, so the next session starts with
        // an empty cache.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> SailBannerTextureCache.clear());
    }

    /**
     * Has no once-only guard of its own, unlike init.
     */
    public static void registerScreen() {
        MenuRegistry.registerScreenFactory(
                HeraldryMenus.HERALDRY_TABLE.get(),
                (menu, playerInventory, title) -> new HeraldryTableScreen(menu, playerInventory, title)
        );
    }

    public static void openPatternPreview(class_1799 stack) {
        var minecraft = class_310.method_1551();
        // If no client instance is returned, nothing is opened and the call is silently ignored.
        if (minecraft != null) {
            minecraft.method_1507(new HeraldryPatternPreviewScreen(stack));
        }
    }
}
