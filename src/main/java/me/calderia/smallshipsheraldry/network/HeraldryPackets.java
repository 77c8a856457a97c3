/*
 * Wires the mod's payloads into Architectury networking. Four client-to-server receivers each hand
 * their payload to the sender's open HeraldryTableMenu, passing the block position and other
 * fields through unchanged. The server-to-client draft sync is either only registered as a type or
 * given a client-side receiver, depending on the platform. Every receiver queues its work through
 * the context rather than running it where the packet arrives.
 */
package me.calderia.smallshipsheraldry.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import me.calderia.smallshipsheraldry.client.network.HeraldryClientPackets;
import me.calderia.smallshipsheraldry.world.inventory.HeraldryTableMenu;

import net.minecraft.class_3222;

/** Registers the heraldry payloads; on Fabric only the sync payload type is registered here. */
public final class HeraldryPackets {
    private HeraldryPackets() {}

    /**
     * Each registration pairs a payload's TYPE with its STREAM_CODEC; the four client payloads
     * follow the same guard-and-forward pattern.
     */
    public static void register() {
        NetworkManager.registerReceiver(
                NetworkManager.c2s(), ExportPatternPayload.TYPE,
                ExportPatternPayload.STREAM_CODEC,
                (payload, context) -> context.queue(() -> {
                    if (context.getPlayer() instanceof class_3222 player
                            && player.field_7512 instanceof HeraldryTableMenu menu) {
                        menu.handleExportChunk(
                                player, payload.blockPos(), payload.transferId(),
                                payload.chunkIndex(), payload.chunkCount(),
                                payload.totalBytes(), payload.chunk());
                    }
                }));

        NetworkManager.registerReceiver(
                NetworkManager.c2s(), TableSlotActionPayload.TYPE,
                TableSlotActionPayload.STREAM_CODEC,
                (payload, context) -> context.queue(() -> {
                    // Slot and action are forwarded as received, with no range check in this
                    // method.
                    if (context.getPlayer() instanceof class_3222 player
                            && player.field_7512 instanceof HeraldryTableMenu menu) {
                        menu.handleSlotAction(
                                player, payload.blockPos(), payload.slot(), payload.action());
                    }
                }));

        NetworkManager.registerReceiver(
                NetworkManager.c2s(), TableDraftUpdatePayload.TYPE,
                TableDraftUpdatePayload.STREAM_CODEC,
                (payload, context) -> context.queue(() -> {
                    if (context.getPlayer() instanceof class_3222 player
                            && player.field_7512 instanceof HeraldryTableMenu menu) {
                        // Draft chunks carry the same chunk fields as exports but go to
                        // handleDraftChunk, so drafts and exports are reassembled by separate menu
                        // calls.
                        menu.handleDraftChunk(
                                player, payload.blockPos(), payload.transferId(),
                                payload.chunkIndex(), payload.chunkCount(),
                                payload.totalBytes(), payload.chunk());
                    }
                }));

        NetworkManager.registerReceiver(
                NetworkManager.c2s(), TableDraftRequestPayload.TYPE,
                TableDraftRequestPayload.STREAM_CODEC,
                (payload, context) -> context.queue(() -> {
                    if (context.getPlayer() instanceof class_3222 player
                            && player.field_7512 instanceof HeraldryTableMenu menu) {
                        // The request carries only the position; what is sent back is decided by
                        // handleDraftRequest.
                        menu.handleDraftRequest(player, payload.blockPos());
                    }
                }));

        // On Fabric this only registers the payload type and codec for server-to-client sending;
        // no receiver is attached in this method.
        if (Platform.isFabric()) {
            NetworkManager.registerS2CPayloadType(
                    TableDraftSyncPayload.TYPE, TableDraftSyncPayload.STREAM_CODEC);
        } else {
            // On other platforms EnvExecutor runs the nested supplier only in the client
            // environment, so a dedicated server never reaches HeraldryClientPackets, and the
            // handler is then queued like the server ones.
            NetworkManager.registerReceiver(
                    NetworkManager.s2c(), TableDraftSyncPayload.TYPE,
                    TableDraftSyncPayload.STREAM_CODEC,
                    (payload, context) -> EnvExecutor.runInEnv(Env.CLIENT,
                            () -> () -> context.queue(() ->
                                    HeraldryClientPackets.handleDraftSync(payload))));
        }
    }
}
