/*
 * Registers the heraldry table's block-entity type in an Architectury deferred register for the
 * smallshipsheraldry namespace; the entry exists only after register() is called during setup.
 */
package me.calderia.smallshipsheraldry.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_2591;
import net.minecraft.class_7924;

public final class HeraldryBlockEntities {
    public static final DeferredRegister<class_2591<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create("smallshipsheraldry", class_7924.field_41255);

    /**
     * The supplier runs when the entry is registered and pairs the HeraldryTableBlockEntity
     * constructor with HeraldryBlocks.HERALDRY_TABLE.get(), so the block register must be
     * registered first.
     */
    public static final RegistrySupplier<class_2591<HeraldryTableBlockEntity>> HERALDRY_TABLE =
            BLOCK_ENTITY_TYPES.register("heraldry_table", () -> class_2591.class_2592.method_20528(
                            HeraldryTableBlockEntity::new,
                            HeraldryBlocks.HERALDRY_TABLE.get())
                    .method_11034(null));

    private HeraldryBlockEntities() {
    }

    public static void register() {
        BLOCK_ENTITY_TYPES.register();
    }
}
