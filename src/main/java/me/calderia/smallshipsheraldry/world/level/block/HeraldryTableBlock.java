/*
 * Defines the table block that owns a HeraldryTableBlockEntity and opens its menu. The block keeps
 * a FACING property, chosen from the placement context and transformed on rotate and mirror. On
 * the server side, interaction opens an extended menu through MenuRegistry, with the block entity
 * supplying both the menu and the extra data. When the block is replaced by a different block, the
 * entity's slot contents are dropped before the normal removal runs. The shape is a fixed box that
 * overhangs the block's own cell.
 */
package me.calderia.smallshipsheraldry.world.level.block;

import com.mojang.serialization.MapCodec;

import dev.architectury.registry.menu.MenuRegistry;

import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class HeraldryTableBlock extends class_2237 implements class_2343 {
    /**
     * CODEC rebuilds the block from its properties through the constructor, and method_53969 hands
     * it out.
     */
    public static final MapCodec<HeraldryTableBlock> CODEC = method_54094(HeraldryTableBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * Coordinates are in sixteenths of a block: the box runs from -1.6 to 17.6 on both horizontal
     * axes, 19.2 units wide or 1.6 past each side, and is 15.6 tall.
     */
    private static final class_265 SHAPE = class_2248.method_9541(-1.6D, 0.0D, -1.6D, 17.6D, 15.6D, 17.6D);

    public HeraldryTableBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state faces class_2350.field_11043, so every state has a FACING value before
        // any placement sets one.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    @Nullable
    public class_2680 method_9605(class_1750 context) {
        // Nullable per the overridden signature, but this implementation always returns a state.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is applied as the rotation that mirror.method_10345 derives from the current
        // facing.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(
            class_2689.class_2690<class_2248, class_2680> builder
    ) {
        // FACING must be registered here, or the method_11657 calls above would be rejected for an
        // unknown property.
        builder.method_11667(FACING);
    }

    @Override
    public class_265 method_9530(
            class_2680 state,
            class_1922 level,
            class_2338 pos,
            class_3726 context
    ) {
        return SHAPE;
    }

    @Override
    protected class_1269 method_55766(
            class_2680 state,
            class_1937 level,
            class_2338 blockPos,
            class_1657 player,
            class_3965 blockHitResult
    ) {
        // On the client side, nothing opens here; the server side does the work below.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        class_2586 blockEntity = level.method_8321(blockPos);
        // Both type checks must pass: the extended menu needs a server player, and the block
        // entity supplies the menu plus the position written by saveExtraData. Otherwise the
        // result is class_1269.field_5811.
        if (player instanceof class_3222 serverPlayer && blockEntity instanceof HeraldryTableBlockEntity tableBlockEntity) {
            MenuRegistry.openExtendedMenu(serverPlayer, tableBlockEntity);
            return class_1269.field_21466;
        } else {
            return class_1269.field_5811;
        }
    }

    @Override
    public void method_9536(
            class_2680 state,
            class_1937 level,
            class_2338 blockPos,
            class_2680 newState,
            boolean isMoving
    ) {
        // Only a change to a different block drops contents, so a new state of this same block,
        // such as another FACING, keeps them.
        if (!state.method_27852(newState.method_26204())) {
            class_2586 blockEntity = level.method_8321(blockPos);
            if (blockEntity instanceof HeraldryTableBlockEntity tableBlockEntity) {
                tableBlockEntity.dropContents();
            }
        }

        // super runs last, so the block entity is still reachable at blockPos while its contents
        // are dropped.
        super.method_9536(state, level, blockPos, newState, isMoving);
    }

    @Override
    public boolean method_9498(class_2680 state) {
        return false;
    }

    @Nullable
    @Override
    public class_2586 method_10123(
            class_2338 blockPos,
            class_2680 blockState
    ) {
        // Each placed table gets its own block entity, which holds the two slots and the drafts.
        return new HeraldryTableBlockEntity(blockPos, blockState);
    }
}
