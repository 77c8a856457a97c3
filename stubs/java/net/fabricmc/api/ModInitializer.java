// Stand-in for Fabric's main entrypoint interface (net.fabricmc.api.ModInitializer).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
