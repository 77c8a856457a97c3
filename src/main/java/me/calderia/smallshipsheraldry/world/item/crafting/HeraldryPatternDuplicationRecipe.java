/*
 * Implements a special crafting recipe that copies a pattern. A full 3x3 grid with a decodable
 * pattern stack in the center and class_1802.field_8407 in the eight other slots yields two copies
 * of the center stack. matches validates the grid shape and every slot, while assemble rechecks
 * only the center and copies it. The overridden method_8115 and method_8116 delegate to matches
 * and assemble, and method_8110 reports a plain two-pattern stack with no data.
 */
package me.calderia.smallshipsheraldry.world.item.crafting;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;
import me.calderia.smallshipsheraldry.registry.HeraldryRecipes;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

public final class HeraldryPatternDuplicationRecipe extends class_1852 {
    public HeraldryPatternDuplicationRecipe(class_7710 category) {
        super(category);
    }

    public boolean matches(class_9694 container, class_1937 level) {
        // Only an exact 3x3 grid qualifies, so slot indices 0 to 8 run row by row and index 4 is
        // the center.
        if (container.method_59991() != 3 || container.method_59992() != 3) {
            return false;
        }

        for (int slot = 0; slot < container.method_59983(); slot++) {
            class_1799 stack = container.method_59984(slot);
            if (slot == 4) {
                // The center must be the pattern item and its data must decode; a pattern whose
                // data cannot be read is rejected rather than copied.
                if (!stack.method_31574(HeraldryItems.HERALDRY_PATTERN.get())
                        || HeraldryPatternData.tryFromStack(stack).isEmpty()) {
                    return false;
                }
                continue;
            }

            // Each of the eight outer slots needs exactly this item, and an empty slot also fails
            // this check, so the ring must be full.
            if (!stack.method_31574(class_1802.field_8407)) {
                return false;
            }
        }

        return true;
    }

    public class_1799 assemble(class_9694 container, class_7225.class_7874 registries) {
        class_1799 source = container.method_59984(4);
        // Repeats the center check, so assemble returns the empty stack instead of copying a bad
        // source when called on a grid that never matched.
        if (!source.method_31574(HeraldryItems.HERALDRY_PATTERN.get()) || HeraldryPatternData.tryFromStack(source).isEmpty()) {
            return class_1799.field_8037;
        }
        // The copy carries the pattern data, and its count is then forced to 2 whatever the source
        // count was.
        class_1799 copies = source.method_7972();
        copies.method_7939(2);
        return copies;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        return new class_1799(HeraldryItems.HERALDRY_PATTERN.get(), 2);
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Needs a crafting area of at least 3x3, in line with the exact-size check in matches.
        return width >= 3 && height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return HeraldryRecipes.PATTERN_DUPLICATION.get();
    }

    @Override
    public class_1799 method_8116(class_9694 container, class_7225.class_7874 registries) {
        return assemble(container, registries);
    }

    @Override
    public boolean method_8115(class_9694 container, class_1937 level) {
        return matches(container, level);
    }
}
