/*
 * Sends a table's draft state to the client: the table position, two ship type strings, first and
 * last flags, and the encoded pattern bytes. HeraldryPackets registers it with its type only on
 * Fabric and with a client receiver elsewhere.
 */
package me.calderia.smallshipsheraldry.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server-to-client sync of the table's draft pattern. */
public record TableDraftSyncPayload(
        class_2338 blockPos,
        String activeShipType,
        String draftShipType,
        boolean first,
        boolean last,
        byte[] encodedPattern
) implements class_8710 {
    public static final class_8710.class_9154<TableDraftSyncPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "smallshipsheraldry", "table_draft_sync"));

    /**
     * Binds write and read into the codec used for both registration paths in HeraldryPackets.
     */
    public static final class_9139<class_9129, TableDraftSyncPayload>
            STREAM_CODEC = class_9139.method_56438(
                    (payload, buffer) -> payload.write(buffer),
                    TableDraftSyncPayload::read);

    private void write(class_9129 buffer) {
        buffer.method_10807(blockPos);
        // Both strings are written with 16 as their argument, matching the 16 passed when read;
        // changing one side alone breaks decoding.
        buffer.method_10788(activeShipType, 16);
        buffer.method_10788(draftShipType, 16);
        buffer.method_52964(first);
        buffer.method_52964(last);
        // Written last, so the pattern's byte array follows the fixed-size fields in the stream.
        buffer.method_10813(encodedPattern);
    }

    private static TableDraftSyncPayload read(class_9129 buffer) {
        return new TableDraftSyncPayload(
                buffer.method_10811(),
                buffer.method_10800(16),
                buffer.method_10800(16),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.method_10803(HeraldryPatternTransfer.MAX_COMPRESSED_BYTES));
    }

    @Override
    public class_8710.class_9154<TableDraftSyncPayload> method_56479() {
        return TYPE;
    }
}
