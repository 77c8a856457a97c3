/*
 * Fabric client entry point that runs the shared client setup and screen registration, then
 * listens for TableDraftSyncPayload packets. Each received payload is queued through the client's
 * execute and handled there by HeraldryClientPackets.handleDraftSync.
 */
package me.calderia.smallshipsheraldry.fabric;

import me.calderia.smallshipsheraldry.SmallShipsHeraldryClient;
import me.calderia.smallshipsheraldry.client.network.HeraldryClientPackets;
import me.calderia.smallshipsheraldry.network.TableDraftSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class SmallShipsHeraldryFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SmallShipsHeraldryClient.init();
        SmallShipsHeraldryClient.registerScreen();
        ClientPlayNetworking.registerGlobalReceiver(TableDraftSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> HeraldryClientPackets.handleDraftSync(payload))
        );
    }
}
