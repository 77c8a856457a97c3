// Stand-in for the Fabric loader's start: calls the mod's main entrypoints, then its client
// entrypoints, as fabric.mod.json names them. Starting twice does nothing.
package net.fabricmc.loader.standin;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static ModMetadata started;

    private FabricLoader() {
    }

    public static synchronized String launch() {
        if (started == null) {
            ModMetadata metadata = ModMetadata.read();
            for (String entrypoint : metadata.mainEntrypoints()) {
                ((ModInitializer) create(entrypoint)).onInitialize();
            }
            for (String entrypoint : metadata.clientEntrypoints()) {
                ((ClientModInitializer) create(entrypoint)).onInitializeClient();
            }
            started = metadata;
        }
        return started.id();
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
