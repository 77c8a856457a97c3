/*
 * Turns a table draft sync payload into a call to HeraldryTableScreen.handleDraftSync. It decodes
 * the encoded pattern first and maps both ship type names through ShipPreviewType.byName.
 */
package me.calderia.smallshipsheraldry.client.network;

import me.calderia.smallshipsheraldry.client.gui.HeraldryTableScreen;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.network.HeraldryPatternTransfer;
import me.calderia.smallshipsheraldry.network.TableDraftSyncPayload;

/**
 * Client-side handling of heraldry network payloads.
 */
public final class HeraldryClientPackets {
    private HeraldryClientPackets() {
    }

    public static void handleDraftSync(TableDraftSyncPayload payload) {
        // If decoding yields an empty Optional, the payload is dropped and the table screen is not
        // called at all.
        HeraldryPatternTransfer.decode(payload.encodedPattern()).ifPresent(patternTag ->
                HeraldryTableScreen.handleDraftSync(
                payload.blockPos(),
                ShipPreviewType.byName(payload.activeShipType()),
                ShipPreviewType.byName(payload.draftShipType()),
                patternTag,
                payload.first(),
                payload.last()
        ));
    }
}
