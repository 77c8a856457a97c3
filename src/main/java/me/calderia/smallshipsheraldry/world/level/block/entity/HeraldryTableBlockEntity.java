/*
 * Stores a table's two item slots and its editor drafts, persists both, and acts as the menu
 * provider for the table. PAPER_SLOT accepts only class_1802.field_8407 through method_5437, and
 * RESULT_SLOT accepts nothing that way; within this class, only exportPattern fills it.
 * exportPattern consumes one item from the paper slot, stamps the submitted data with the player's
 * profile name, records it as a draft, and puts a pattern stack into the empty result slot. The
 * drafts field is reassigned on every change, and each change calls method_5431.
 */
package me.calderia.smallshipsheraldry.world.level.block.entity;

import dev.architectury.registry.menu.ExtendedMenuProvider;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.HeraldryTableDrafts;
import me.calderia.smallshipsheraldry.registry.HeraldryBlockEntities;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;
import me.calderia.smallshipsheraldry.world.inventory.HeraldryTableMenu;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3829;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeraldryTableBlockEntity extends class_2586 implements class_1263, class_3829, ExtendedMenuProvider {
    public static final int PAPER_SLOT = 0;
    public static final int RESULT_SLOT = 1;

    /**
     * DRAFT_TAG is only read, as a fallback when DRAFTS_TAG is absent; saving always writes
     * DRAFTS_TAG.
     */
    private static final String DRAFT_TAG = "Draft";
    private static final String DRAFTS_TAG = "EditorDrafts";

    /**
     * Fixed at two entries, indexed by PAPER_SLOT and RESULT_SLOT; empty entries hold
     * class_1799.field_8037 rather than null.
     */
    private final class_2371<class_1799> items = class_2371.method_10213(2, class_1799.field_8037);
    private HeraldryTableDrafts drafts = HeraldryTableDrafts.blank();

    public HeraldryTableBlockEntity(class_2338 blockPos, class_2680 blockState) {
        super(HeraldryBlockEntities.HERALDRY_TABLE.get(), blockPos, blockState);
    }

    @Override
    public int method_5439() {
        return this.items.size();
    }

    @Override
    public boolean method_5442() {
        for (class_1799 itemStack : this.items) {
            if (!itemStack.method_7960()) {
                return false;
            }
        }
        return true;
    }

    @NotNull
    @Override
    public class_1799 method_5438(int slot) {
        return this.items.get(slot);
    }

    @NotNull
    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Takes up to amount from the slot, and method_5431 runs only when something was actually
        // removed.
        class_1799 removed = class_1262.method_5430(this.items, slot, amount);
        if (!removed.method_7960()) {
            this.method_5431();
        }
        return removed;
    }

    @NotNull
    @Override
    public class_1799 method_5441(int slot) {
        // Empties the slot and returns whatever stack it held.
        return class_1262.method_5428(this.items, slot);
    }

    @Override
    public void method_5447(int slot, @NotNull class_1799 itemStack) {
        // The stack is stored first and then clamped in place to its own maximum, so 70 of an item
        // whose maximum is 64 ends up as 64.
        this.items.set(slot, itemStack);
        if (itemStack.method_7947() > itemStack.method_7914()) {
            itemStack.method_7939(itemStack.method_7914());
        }

        this.method_5431();
    }

    @Override
    public boolean method_5443(@NotNull class_1657 player) {
        return class_1263.method_49105(this, player);
    }

    @Override
    public boolean method_5437(
            int slot,
            @NotNull class_1799 stack
    ) {
        return switch (slot) {
            // Only PAPER_SLOT reports a valid item, and only for class_1802.field_8407;
            // RESULT_SLOT and any other index return false.
            case PAPER_SLOT -> stack.method_31574(class_1802.field_8407);
            default -> false;
        };
    }

    @Override
    public void method_5448() {
        for (int slot = 0; slot < this.items.size(); ++slot) {
            this.items.set(slot, class_1799.field_8037);
        }
        this.method_5431();
    }

    @Override
    protected void method_11007(
            class_2487 tag,
            class_7225.class_7874 registries
    ) {
        super.method_11007(tag, registries);
        // Items and drafts go under separate keys, with the drafts as one compound under
        // DRAFTS_TAG.
        class_1262.method_5426(tag, this.items, registries);
        tag.method_10566(DRAFTS_TAG, this.drafts.toTag());
    }

    @Override
    protected void method_11014(
            class_2487 tag,
            class_7225.class_7874 registries
    ) {
        super.method_11014(tag, registries);
        class_1262.method_5429(tag, this.items, registries);
        // Type 10 is the compound tag id. Loading prefers DRAFTS_TAG, then wraps a lone DRAFT_TAG
        // compound into blank drafts via withDraft. Otherwise it resets to blank, so drafts held
        // before this load never survive it.
        if (tag.method_10573(DRAFTS_TAG, 10)) {
            this.drafts = HeraldryTableDrafts.fromTag(tag.method_10562(DRAFTS_TAG));
        } else if (tag.method_10573(DRAFT_TAG, 10)) {
            this.drafts = HeraldryTableDrafts.blank().withDraft(
                    HeraldryPatternData.fromRootTag(tag.method_10562(DRAFT_TAG))
            );
        } else {
            this.drafts = HeraldryTableDrafts.blank();
        }
    }

    @NotNull
    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("block.smallshipsheraldry.heraldry_table");
    }

    @Nullable
    @Override
    public class_1703 createMenu(
            int syncId,
            @NotNull class_1661 inventory,
            @NotNull class_1657 player
    ) {
        return new HeraldryTableMenu(syncId, inventory, this);
    }

    @Override
    public void saveExtraData(class_2540 buf) {
        // Writes only the block position as the menu's extra data.
        buf.method_10807(this.method_11016());
    }

    public boolean exportPattern(class_1657 player, HeraldryPatternData data) {
        class_1799 paper = this.method_5438(PAPER_SLOT);
        class_1799 result = this.method_5438(RESULT_SLOT);
        // Export changes nothing unless the paper slot holds class_1802.field_8407 and the result
        // slot is empty, so an occupied result slot blocks a second export until it is taken.
        if (!paper.method_31574(class_1802.field_8407) || paper.method_7960() || !result.method_7960()) {
            return false;
        }

        class_1799 outputStack = new class_1799(HeraldryItems.HERALDRY_PATTERN.get());
        // The author is set from the exporting player's profile name, and this stamped copy
        // becomes both the stored draft and the item's data.
        HeraldryPatternData finalData = data.withAuthor(player.method_7334().getName());
        this.setDraftData(finalData);
        finalData.writeToStack(outputStack);
        // Shrinks the paper by one. For example, 5 papers leave 4 and only method_5431 runs, while
        // 1 paper leaves an empty stack that method_5447 replaces with class_1799.field_8037.
        paper.method_7934(1);
        if (paper.method_7960()) {
            this.method_5447(PAPER_SLOT, class_1799.field_8037);
        } else {
            this.method_5431();
        }
        this.method_5447(RESULT_SLOT, outputStack);
        return true;
    }

    public HeraldryPatternData getDraftData() {
        // Looks up the draft stored for drafts.activeShipType(), so the result follows whichever
        // ship type the drafts mark active.
        return this.drafts.get(this.drafts.activeShipType());
    }

    public HeraldryTableDrafts getDrafts() {
        return this.drafts;
    }

    public void setDraftData(HeraldryPatternData draftData) {
        this.drafts = this.drafts.withDraft(draftData);
        this.method_5431();
    }

    public void setDrafts(HeraldryTableDrafts drafts) {
        // A null argument resets to blank drafts instead of storing null, so getDraftData and
        // saving always have a drafts object.
        this.drafts = drafts == null ? HeraldryTableDrafts.blank() : drafts;
        this.method_5431();
    }

    public void dropContents() {
        class_1937 level = this.method_10997();
        // Returns early when there is no level or when level.method_8608() is true.
        if (level == null || level.method_8608()) {
            return;
        }

        // Spawns each slot's stack at field_11867, this entity's position.
        class_1264.method_5451(level, this.field_11867, this);
    }
}
