/*
 * Registers the serializer for heraldry pattern duplication recipes by wrapping
 * HeraldryPatternDuplicationRecipe's constructor in class_1866. The deferred register is private,
 * so outside code reaches it only through register() and the public PATTERN_DUPLICATION supplier,
 * which resolves once registered.
 */
package me.calderia.smallshipsheraldry.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import me.calderia.smallshipsheraldry.world.item.crafting.HeraldryPatternDuplicationRecipe;

import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_7924;

public final class HeraldryRecipes {
    private static final DeferredRegister<class_1865<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create("smallshipsheraldry", class_7924.field_41216);

    public static final RegistrySupplier<class_1865<?>> PATTERN_DUPLICATION =
            RECIPE_SERIALIZERS.register("heraldry_pattern_duplication",
                    () -> new class_1866<>(HeraldryPatternDuplicationRecipe::new));

    private HeraldryRecipes() {
    }

    public static void register() {
        RECIPE_SERIALIZERS.register();
    }
}
