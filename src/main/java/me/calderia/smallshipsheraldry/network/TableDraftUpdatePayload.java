/*
 * Carries one chunk of a compressed table draft from client to server, with the same chunk fields
 * and wire layout as ExportPatternPayload, but its own type id and its own menu handler.
 */
package me.calderia.smallshipsheraldry.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client-to-server chunk of one compressed table draft pattern. */
public record TableDraftUpdatePayload(
        class_2338 blockPos,
        int transferId,
        int chunkIndex,
        int chunkCount,
        int totalBytes,
        byte[] chunk
) implements class_8710 {
    public static final class_8710.class_9154<TableDraftUpdatePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "smallshipsheraldry", "table_draft_update"));

    /**
     * Binds write and read into the codec that HeraldryPackets registers with TYPE.
     */
    public static final class_9139<class_9129, TableDraftUpdatePayload>
            STREAM_CODEC = class_9139.method_56438(
                    (payload, buffer) -> payload.write(buffer),
                    TableDraftUpdatePayload::read);

    /**
     * Field order must match read exactly; the chunk goes last, after the four ints.
     */
    private void write(class_9129 buffer) {
        buffer.method_10807(blockPos);
        buffer.method_10804(transferId);
        buffer.method_10804(chunkIndex);
        buffer.method_10804(chunkCount);
        buffer.method_10804(totalBytes);
        buffer.method_10813(chunk);
    }

    /**
     * The chunk is read with CHUNK_BYTES as its argument, the size HeraldryPatternTransfer.chunk
     * produces for all but a shorter last chunk.
     */
    private static TableDraftUpdatePayload read(class_9129 buffer) {
        return new TableDraftUpdatePayload(
                buffer.method_10811(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10803(HeraldryPatternTransfer.CHUNK_BYTES));
    }

    @Override
    public class_8710.class_9154<TableDraftUpdatePayload> method_56479() {
        return TYPE;
    }
}
