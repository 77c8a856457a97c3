/*
 * Registers the heraldry table menu type as an extended menu, whose client-side instances come
 * from HeraldryTableMenu.fromNetwork reading the table position from a buffer. HeraldryTableMenu's
 * constructor calls get() on this entry, so register() must run before any table menu is built.
 */
package me.calderia.smallshipsheraldry.registry;

import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import me.calderia.smallshipsheraldry.world.inventory.HeraldryTableMenu;

import net.minecraft.class_3917;
import net.minecraft.class_7924;

public final class HeraldryMenus {
    public static final DeferredRegister<class_3917<?>> MENUS =
            DeferredRegister.create("smallshipsheraldry", class_7924.field_41207);

    public static final RegistrySupplier<class_3917<HeraldryTableMenu>> HERALDRY_TABLE =
            MENUS.register("heraldry_table", () -> MenuRegistry.ofExtended(HeraldryTableMenu::fromNetwork));

    private HeraldryMenus() {
    }

    public static void register() {
        MENUS.register();
    }
}
