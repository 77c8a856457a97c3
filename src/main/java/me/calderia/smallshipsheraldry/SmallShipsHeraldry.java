/*
 * Common entry point that holds the mod id, display name and shared logger, and runs the one-time
 * registration of blocks, items, recipes, block entities, menus and network packets.
 */
package me.calderia.smallshipsheraldry;

import me.calderia.smallshipsheraldry.network.HeraldryPackets;
import me.calderia.smallshipsheraldry.registry.HeraldryBlockEntities;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;
import me.calderia.smallshipsheraldry.registry.HeraldryMenus;
import me.calderia.smallshipsheraldry.registry.HeraldryRecipes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SmallShipsHeraldry {
    public static final String MOD_ID = "smallshipsheraldry";
    public static final String MOD_NAME = "Small Ships Heraldry";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private static boolean initialized;

    private SmallShipsHeraldry() {}

    public static void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any registration runs, so a repeated call, even one made during
        // registration, returns at once; the registries are filled in exactly the listed order.
        initialized = true;

        HeraldryBlocks.register();
        HeraldryItems.register();
        HeraldryRecipes.register();
        HeraldryBlockEntities.register();
        HeraldryMenus.register();
        HeraldryPackets.register();

        LOGGER.info("{} initialized", MOD_NAME);
    }
}
