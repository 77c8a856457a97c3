// Stand-in for the game's player inventory (net.minecraft.class_1661): 36 main slots (the first 9 are
// the hotbar, one of them selected) and the off-hand slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public static final int MAIN_SIZE = 36;
    public static final int OFF_HAND_SLOT = 36;

    public final class_1657 field_7546;
    public int field_7545;
    private final List<class_1799> items = new ArrayList<>(Collections.nCopies(MAIN_SIZE + 1, class_1799.field_8037));

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public int method_5439() {
        return items.size();
    }

    public class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
    }

    public void method_5431() {
    }

    /**
     * Puts the stack into the main slots: first onto matching stacks, then into empty slots. The
     * stack shrinks by what went in; true when all of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.method_7960(); slot++) {
            class_1799 held = items.get(slot);
            if (!held.method_7960() && class_1799.method_31577(held, stack)) {
                int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
                if (moved > 0) {
                    held.method_7933(moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.method_7960(); slot++) {
            if (items.get(slot).method_7960()) {
                class_1799 placed = stack.method_7972();
                placed.method_7939(Math.min(stack.method_7947(), placed.method_7914()));
                items.set(slot, placed);
                stack.method_7934(placed.method_7947());
            }
        }
        return stack.method_7960();
    }
}
