// Stand-in for Fabric's client entrypoint interface (net.fabricmc.api.ClientModInitializer).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
