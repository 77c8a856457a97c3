/*
 * Declares the heraldry table block in a deferred register for the smallshipsheraldry namespace;
 * its supplier builds a HeraldryTableBlock from block settings given 2.5F, a sound constant and
 * one more setting. HeraldryItems and HeraldryBlockEntities call get() on this entry, so this
 * register() has to run before theirs.
 */
package me.calderia.smallshipsheraldry.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import me.calderia.smallshipsheraldry.world.level.block.HeraldryTableBlock;

import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

public final class HeraldryBlocks {
    public static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create("smallshipsheraldry", class_7924.field_41254);

    public static final RegistrySupplier<class_2248> HERALDRY_TABLE = BLOCKS.register(
            "heraldry_table",
            () -> new HeraldryTableBlock(class_4970.class_2251.method_9637()
                    .method_9632(2.5F)
                    .method_9626(class_2498.field_11547)
                    .method_22488())
    );

    private HeraldryBlocks() {
    }

    public static void register() {
        BLOCKS.register();
    }
}
