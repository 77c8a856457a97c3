// Stand-in for Architectury's extended menu provider (dev.architectury.registry.menu.ExtendedMenuProvider):
// names the menu, builds the server menu and writes the extra bytes the client menu is built from.
package dev.architectury.registry.menu;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_2561;

public interface ExtendedMenuProvider {
    class_2561 method_5476();

    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);

    void saveExtraData(class_2540 buf);
}
