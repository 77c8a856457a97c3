// Stand-in for Architectury's creative tab registry (dev.architectury.registry.CreativeTabRegistry): entries
// appended to a tab, by the tab's key.
package dev.architectury.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1761;
import net.minecraft.class_1935;
import net.minecraft.class_5321;

public final class CreativeTabRegistry {
    private static final Map<class_5321<class_1761>, List<Supplier<? extends class_1935>>> ENTRIES = new LinkedHashMap<>();

    private CreativeTabRegistry() {
    }

    public static void append(class_5321<class_1761> tab, Supplier<? extends class_1935> item) {
        ENTRIES.computeIfAbsent(tab, ignored -> new ArrayList<>()).add(item);
    }

    /** Stand-in glue: the tabs that items were appended to, in order. */
    public static Set<class_5321<class_1761>> tabs() {
        return ENTRIES.keySet();
    }

    /** Stand-in glue: the items appended to a tab, in order. */
    public static List<class_1935> entries(class_5321<class_1761> tab) {
        List<class_1935> items = new ArrayList<>();
        for (Supplier<? extends class_1935> entry : ENTRIES.getOrDefault(tab, List.of())) {
            items.add(entry.get());
        }
        return items;
    }
}
