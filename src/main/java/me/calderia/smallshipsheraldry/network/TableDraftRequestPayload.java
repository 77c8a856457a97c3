/*
 * Asks the server for the draft held by the table at one block position; it holds only that
 * position, written and read through the matching pair below.
 */
package me.calderia.smallshipsheraldry.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client-to-server request for the table's current draft. */
public record TableDraftRequestPayload(class_2338 blockPos) implements class_8710 {
    public static final class_8710.class_9154<TableDraftRequestPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "smallshipsheraldry", "table_draft_request"));

    /**
     * Binds write and read into the codec that HeraldryPackets registers with TYPE.
     */
    public static final class_9139<class_9129, TableDraftRequestPayload>
            STREAM_CODEC = class_9139.method_56438(
                    (payload, buffer) -> payload.write(buffer),
                    TableDraftRequestPayload::read);

    /**
     * Only the position is encoded; read consumes exactly that one field.
     */
    private void write(class_9129 buffer) {
        buffer.method_10807(blockPos);
    }

    private static TableDraftRequestPayload read(class_9129 buffer) {
        return new TableDraftRequestPayload(buffer.method_10811());
    }

    @Override
    public class_8710.class_9154<TableDraftRequestPayload> method_56479() {
        return TYPE;
    }
}
