// Stand-in for the game's container helper (net.minecraft.class_1262): take from slot lists, and save
// or load them. Saved as an "Items" compound holding one compound per non-empty slot, keyed by the
// slot number.
package net.minecraft;

import java.util.List;

public final class class_1262 {
    private static final String ITEMS_TAG = "Items";

    private class_1262() {
    }

    public static class_1799 method_5430(List<class_1799> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 stack = items.get(slot);
        class_1799 taken = stack.method_7972();
        taken.method_7939(Math.min(amount, stack.method_7947()));
        stack.method_7934(taken.method_7947());
        return taken;
    }

    public static class_1799 method_5428(List<class_1799> items, int slot) {
        if (slot < 0 || slot >= items.size()) {
            return class_1799.field_8037;
        }
        class_1799 taken = items.get(slot);
        items.set(slot, class_1799.field_8037);
        return taken;
    }

    public static class_2487 method_5426(class_2487 tag, List<class_1799> items, class_7225.class_7874 registries) {
        class_2487 saved = new class_2487();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).method_7960()) {
                saved.method_10566(Integer.toString(slot), items.get(slot).method_57358(registries));
            }
        }
        tag.method_10566(ITEMS_TAG, saved);
        return tag;
    }

    /** Slots missing from the tag keep what they hold. */
    public static void method_5429(class_2487 tag, List<class_1799> items, class_7225.class_7874 registries) {
        class_2487 saved = tag.method_10562(ITEMS_TAG);
        for (int slot = 0; slot < items.size(); slot++) {
            String key = Integer.toString(slot);
            if (saved.method_10573(key, 10)) {
                items.set(slot, class_1799.method_57359(registries, saved.method_10562(key)));
            }
        }
    }
}
