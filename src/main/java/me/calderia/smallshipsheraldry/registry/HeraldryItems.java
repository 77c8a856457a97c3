/*
 * Registers two items, a block item for the heraldry table block and a HeraldryPatternItem, both
 * with default item settings. register() submits the deferred register before appending each item
 * to its own creative tab. The table item's supplier calls HeraldryBlocks.HERALDRY_TABLE.get(), so
 * the block register must already be registered when this one resolves.
 */
package me.calderia.smallshipsheraldry.registry;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import me.calderia.smallshipsheraldry.world.item.HeraldryPatternItem;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_7706;
import net.minecraft.class_7924;

public final class HeraldryItems {
    public static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create("smallshipsheraldry", class_7924.field_41197);

    public static final RegistrySupplier<class_1792> HERALDRY_TABLE = ITEMS.register(
            "heraldry_table",
            () -> new class_1747(HeraldryBlocks.HERALDRY_TABLE.get(), new class_1792.class_1793()));

    public static final RegistrySupplier<class_1792> HERALDRY_PATTERN = ITEMS.register(
            "heraldry_pattern",
            () -> new HeraldryPatternItem(new class_1792.class_1793()));

    private HeraldryItems() {
    }

    public static void register() {
        ITEMS.register();
        CreativeTabRegistry.append(class_7706.field_40197, HERALDRY_TABLE);
        CreativeTabRegistry.append(class_7706.field_41062, HERALDRY_PATTERN);
    }
}
