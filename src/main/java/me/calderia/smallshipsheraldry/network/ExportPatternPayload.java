/*
 * Carries one piece of a compressed pattern from client to server, tagged with the table position,
 * a transfer id, its index, the chunk count and the total byte size, so the receiving Collector
 * can check it and rebuild the whole.
 */
package me.calderia.smallshipsheraldry.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client-to-server chunk of one compressed heraldry pattern export. Chunks may arrive in
 * any order; reassembly is bounded by {@link HeraldryPatternTransfer}.
 */
public record ExportPatternPayload(
        class_2338 blockPos,
        int transferId,
        int chunkIndex,
        int chunkCount,
        int totalBytes,
        byte[] chunk
) implements class_8710 {
    public static final class_8710.class_9154<ExportPatternPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "smallshipsheraldry", "export_pattern"));

    /**
     * Binds the private write and read pair into the codec that HeraldryPackets registers
     * alongside TYPE.
     */
    public static final class_9139<class_9129, ExportPatternPayload> STREAM_CODEC =
            class_9139.method_56438((payload, buffer) -> payload.write(buffer), ExportPatternPayload::read);

    /**
     * Field order here must match read exactly; swapping any two writes without changing read
     * shifts every field that follows.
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
     * gives every chunk except a shorter last one.
     */
    private static ExportPatternPayload read(class_9129 buffer) {
        return new ExportPatternPayload(
                buffer.method_10811(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10803(HeraldryPatternTransfer.CHUNK_BYTES));
    }

    @Override
    public class_8710.class_9154<ExportPatternPayload> method_56479() {
        return TYPE;
    }
}
