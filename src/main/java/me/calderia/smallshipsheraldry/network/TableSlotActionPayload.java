/*
 * Names a table by position and passes a slot number and an action number to the server, which
 * forwards both to the open HeraldryTableMenu as given.
 */
package me.calderia.smallshipsheraldry.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client-to-server request to perform an action on a table slot. */
public record TableSlotActionPayload(class_2338 blockPos, int slot, int action)
        implements class_8710 {

    public static final class_8710.class_9154<TableSlotActionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "smallshipsheraldry", "table_slot_action"));

    /**
     * Binds write and read into the codec that HeraldryPackets registers with TYPE.
     */
    public static final class_9139<class_9129, TableSlotActionPayload> STREAM_CODEC =
            class_9139.method_56438(
                    (payload, buffer) -> payload.write(buffer),
                    TableSlotActionPayload::read);

    /**
     * Position first, then slot, then action; read expects this exact order.
     */
    private void write(class_9129 buffer) {
        buffer.method_10807(blockPos);
        buffer.method_10804(slot);
        buffer.method_10804(action);
    }

    /**
     * Argument order in this constructor call must match the write order, or slot and action swap.
     */
    private static TableSlotActionPayload read(class_9129 buffer) {
        return new TableSlotActionPayload(
                buffer.method_10811(), buffer.method_10816(), buffer.method_10816());
    }

    @Override
    public class_8710.class_9154<TableSlotActionPayload> method_56479() {
        return TYPE;
    }
}
