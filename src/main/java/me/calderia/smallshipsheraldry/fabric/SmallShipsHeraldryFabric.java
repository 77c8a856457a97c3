/*
 * Fabric common entry point that hands mod start-up to the shared SmallShipsHeraldry.init().
 */
package me.calderia.smallshipsheraldry.fabric;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;

import net.fabricmc.api.ModInitializer;

public final class SmallShipsHeraldryFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        SmallShipsHeraldry.init();
    }
}
