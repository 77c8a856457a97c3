/*
 * Menu for the heraldry table: it exposes the block entity's paper slot and an insert-proof result
 * slot, and handles client requests that name the table's position. Draft and export uploads
 * arrive as numbered chunks, and after validation each kind is fed into its own collector; a
 * completed transfer is decoded to a tag and parsed into HeraldryPatternData. Drafts are stored on
 * the block entity, exports go to its exportPattern, and handleDraftRequest streams every
 * ship-type draft back. Slot-action codes move paper between the player's inventory and the table.
 */
package me.calderia.smallshipsheraldry.world.inventory;

import dev.architectury.networking.NetworkManager;

import java.io.IOException;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.HeraldryTableDrafts;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.network.HeraldryPatternTransfer;
import me.calderia.smallshipsheraldry.network.TableDraftSyncPayload;
import me.calderia.smallshipsheraldry.registry.HeraldryBlocks;
import me.calderia.smallshipsheraldry.registry.HeraldryMenus;
import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class HeraldryTableMenu extends class_1703 {
    public static final int PAPER_SLOT_X = 382;
    public static final int PAPER_SLOT_Y = 206;
    public static final int RESULT_SLOT_X = 440;
    public static final int RESULT_SLOT_Y = 206;
    /**
     * Action codes sent with slot-action requests; handleSlotAction maps each to one helper and
     * ignores any other value.
     */
    public static final int SLOT_ACTION_INSERT = 0;
    public static final int SLOT_ACTION_EXTRACT = 1;
    public static final int SLOT_ACTION_INSERT_ALL = 2;
    public static final int SLOT_ACTION_EXTRACT_ONE = 3;

    private final HeraldryTableBlockEntity blockEntity;
    private final class_1937 level;
    private final class_2338 blockPos;
    /**
     * Drafts exposed to the screen through getInitialDrafts; never null, since a null argument
     * becomes blank drafts.
     */
    private final HeraldryTableDrafts initialDrafts;
    /**
     * Draft uploads and export uploads each get their own collector, so chunks of one kind of
     * transfer are never fed into the other.
     */
    private final HeraldryPatternTransfer.Collector draftCollector = new HeraldryPatternTransfer.Collector();
    private final HeraldryPatternTransfer.Collector exportCollector = new HeraldryPatternTransfer.Collector();

    public HeraldryTableMenu(int containerId, class_1661 inventory, HeraldryTableBlockEntity blockEntity) {
        this(containerId, inventory, blockEntity, blockEntity.getDrafts());
    }

    public HeraldryTableMenu(
            int containerId,
            class_1661 inventory,
            HeraldryTableBlockEntity blockEntity,
            HeraldryTableDrafts initialDrafts) {
        super(HeraldryMenus.HERALDRY_TABLE.get(), containerId);
        this.blockEntity = blockEntity;
        this.level = inventory.field_7546.method_37908();
        this.blockPos = blockEntity.method_11016();
        this.initialDrafts = initialDrafts == null ? HeraldryTableDrafts.blank() : initialDrafts;
        // Paper input slot, accepting only the paper item. No player-inventory slots are added, so
        // handleSlotAction does the moving between inventory and table.
        method_7621(new class_1735(blockEntity, HeraldryTableBlockEntity.PAPER_SLOT, PAPER_SLOT_X, PAPER_SLOT_Y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return stack.method_31574(class_1802.field_8407);
            }
        });
        method_7621(new class_1735(blockEntity, HeraldryTableBlockEntity.RESULT_SLOT, RESULT_SLOT_X, RESULT_SLOT_Y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });

    }

    /**
     * Client factory for the extended menu type: it uses the block entity found at the buffer's
     * position, or else a new HeraldryTableBlockEntity there with the table block's default state.
     * Drafts start blank; the stored ones arrive through handleDraftRequest.
     */
    public static HeraldryTableMenu fromNetwork(int containerId, class_1661 inventory, class_2540 buf) {
        class_2338 blockPos = buf.method_10811();
        var blockEntity = inventory.field_7546.method_37908().method_8321(blockPos) instanceof HeraldryTableBlockEntity table
                ? table
                : new HeraldryTableBlockEntity(blockPos, HeraldryBlocks.HERALDRY_TABLE.get().method_9564());
        return new HeraldryTableMenu(containerId, inventory, blockEntity, HeraldryTableDrafts.blank());
    }

    public class_2338 getBlockPos() {
        return blockPos;
    }

    public class_1799 getPaperStack() {
        return blockEntity.method_5438(HeraldryTableBlockEntity.PAPER_SLOT);
    }

    public class_1799 getResultStack() {
        return blockEntity.method_5438(HeraldryTableBlockEntity.RESULT_SLOT);
    }

    public HeraldryTableDrafts getInitialDrafts() {
        return initialDrafts;
    }

    /**
     * Only a complete transfer in exportCollector yields bytes, which are decoded to a tag and
     * parsed into pattern data; an incomplete transfer or any failed step just returns. A request
     * that fails validation resets the collector instead.
     */
    public void handleExportChunk(
            class_3222 serverPlayer,
            class_2338 expectedBlockPos,
            int transferId,
            int chunkIndex,
            int chunkCount,
            int totalBytes,
            byte[] chunk) {
        if (!isValidRequest(serverPlayer, expectedBlockPos)) {
            exportCollector.reset();
            return;
        }

        HeraldryPatternData data = exportCollector.accept(transferId, chunkIndex, chunkCount, totalBytes, chunk)
                .flatMap(HeraldryPatternTransfer::decode)
                .flatMap(HeraldryPatternData::tryFromRootTag)
                .orElse(null);
        if (data == null) {
            return;
        }

        // The sound at the table and method_7623 run only when exportPattern returns true.
        if (blockEntity.exportPattern(serverPlayer, data)) {
            serverPlayer.method_37908().method_8396(null, blockPos, class_3417.field_17484, class_3419.field_15245, 1.0F, 1.0F);
            method_7623();
        }
    }

    /**
     * Same chunked pipeline as exports, but on draftCollector; a completed draft gets the sender's
     * profile name as author before setDraftData stores it, and nothing is sent back.
     */
    public void handleDraftChunk(
            class_3222 serverPlayer,
            class_2338 expectedBlockPos,
            int transferId,
            int chunkIndex,
            int chunkCount,
            int totalBytes,
            byte[] chunk) {
        if (!isValidRequest(serverPlayer, expectedBlockPos)) {
            draftCollector.reset();
            return;
        }

        draftCollector.accept(transferId, chunkIndex, chunkCount, totalBytes, chunk)
                .flatMap(HeraldryPatternTransfer::decode)
                .flatMap(HeraldryPatternData::tryFromRootTag)
                .map(data -> data.withAuthor(serverPlayer.method_7334().getName()))
                .ifPresent(blockEntity::setDraftData);
    }

    /**
     * Sends one TableDraftSyncPayload per ShipPreviewType in enum order, with first and last flags
     * taken from the loop index. With three types, messages 0, 1 and 2 carry (true, false),
     * (false, false) and (false, true); a single type gets both true.
     */
    public void handleDraftRequest(class_3222 serverPlayer, class_2338 expectedBlockPos) {
        if (!isValidRequest(serverPlayer, expectedBlockPos)) {
            return;
        }

        HeraldryTableDrafts drafts = blockEntity.getDrafts();
        ShipPreviewType[] shipTypes = ShipPreviewType.values();
        for (int index = 0; index < shipTypes.length; index++) {
            ShipPreviewType shipType = shipTypes[index];
            byte[] encoded;
            try {
                encoded = HeraldryPatternTransfer.encode(drafts.get(shipType).toTag());
            } catch (IOException exception) {
                continue;
            }

            NetworkManager.sendToPlayer(serverPlayer, new TableDraftSyncPayload(
                    blockPos,
                    drafts.activeShipType().serializedName(),
                    shipType.serializedName(),
                    index == 0,
                    index == shipTypes.length - 1,
                    encoded));
        }
    }

    /**
     * Unknown action codes change nothing, and method_7623 runs only when the chosen helper
     * reports a change.
     */
    public void handleSlotAction(class_3222 serverPlayer, class_2338 expectedBlockPos, int slot, int action) {
        if (!isValidRequest(serverPlayer, expectedBlockPos)) {
            return;
        }

        boolean changed = switch (action) {
            case SLOT_ACTION_INSERT -> insertOneFromInventory(serverPlayer, slot);
            case SLOT_ACTION_EXTRACT -> extractToInventory(serverPlayer, slot);
            case SLOT_ACTION_INSERT_ALL -> insertAllFromInventory(serverPlayer, slot);
            case SLOT_ACTION_EXTRACT_ONE -> extractOneToInventory(serverPlayer, slot);
            default -> false;
        };
        if (changed) {
            method_7623();
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return blockEntity.method_5443(player);
    }

    /**
     * A request counts only if it names this table's position, the player's open menu is this very
     * instance, and method_5443 passes; a request left over from an earlier menu at the same
     * position fails the instance check.
     */
    private boolean isValidRequest(class_3222 serverPlayer, class_2338 expectedBlockPos) {
        return expectedBlockPos.equals(blockPos)
                && serverPlayer.field_7512 == this
                && blockEntity.method_5443(serverPlayer);
    }

    /**
     * Moves one paper from the first qualifying inventory stack. The slot must be empty or hold
     * paper below its maximum, and a filled slot accepts only stacks with identical components.
     * With a maximum of 64, a slot at 63 and an inventory stack of 5 end at 64 and 4, and the next
     * call fails.
     */
    private boolean insertOneFromInventory(class_3222 serverPlayer, int slot) {
        if (slot != HeraldryTableBlockEntity.PAPER_SLOT) {
            return false;
        }

        class_1799 current = blockEntity.method_5438(slot);
        if (!current.method_7960() && (!current.method_31574(class_1802.field_8407) || current.method_7947() >= current.method_7914())) {
            return false;
        }

        class_1661 inventory = serverPlayer.method_31548();
        for (int index = 0; index < inventory.method_5439(); index++) {
            class_1799 candidate = inventory.method_5438(index);
            // Paper only grows a stack that has the same components.
            if (!candidate.method_31574(class_1802.field_8407) || !current.method_7960() && !class_1799.method_31577(current, candidate)) {
                continue;
            }

            // An empty slot gets a one-item copy keeping the candidate's components; a filled slot
            // grows in place, so method_5431 is called because method_5447 was not.
            if (current.method_7960()) {
                class_1799 inserted = candidate.method_7972();
                inserted.method_7939(1);
                blockEntity.method_5447(slot, inserted);
            } else {
                current.method_7933(1);
                blockEntity.method_5431();
            }

            candidate.method_7934(1);
            if (candidate.method_7960()) {
                inventory.method_5447(index, class_1799.field_8037);
            }
            inventory.method_5431();
            return true;
        }

        return false;
    }

    /**
     * Empties the paper or result slot whole through method_5441; if method_7394 reports the stack
     * was not added, it goes to method_7328 rather than being discarded.
     */
    private boolean extractToInventory(class_3222 serverPlayer, int slot) {
        if (slot != HeraldryTableBlockEntity.PAPER_SLOT && slot != HeraldryTableBlockEntity.RESULT_SLOT) {
            return false;
        }

        class_1799 stack = blockEntity.method_5441(slot);
        if (stack.method_7960()) {
            return false;
        }

        if (!serverPlayer.method_31548().method_7394(stack)) {
            serverPlayer.method_7328(stack, false);
        }
        serverPlayer.method_31548().method_5431();
        blockEntity.method_5431();
        return true;
    }

    /**
     * Repeats single inserts until one fails. An empty slot and ten paper with identical
     * components give ten moves, then the eleventh call finds no candidate; each success removes
     * an inventory item, so the loop ends.
     */
    private boolean insertAllFromInventory(class_3222 serverPlayer, int slot) {
        boolean changed = false;
        while (insertOneFromInventory(serverPlayer, slot)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Takes one item from the paper slot only: 5 paper leaves 4 and gives the player 1, while a
     * last item sets the slot to the empty constant.
     */
    private boolean extractOneToInventory(class_3222 serverPlayer, int slot) {
        if (slot != HeraldryTableBlockEntity.PAPER_SLOT) {
            return false;
        }

        class_1799 current = blockEntity.method_5438(slot);
        if (current.method_7960()) {
            return false;
        }

        class_1799 extracted = current.method_7972();
        extracted.method_7939(1);
        current.method_7934(1);
        if (current.method_7960()) {
            blockEntity.method_5447(slot, class_1799.field_8037);
        } else {
            blockEntity.method_5431();
        }
        if (!serverPlayer.method_31548().method_7394(extracted)) {
            serverPlayer.method_7328(extracted, false);
        }
        serverPlayer.method_31548().method_5431();
        return true;
    }

}
