// Stand-in for Architectury's block render type registry (dev.architectury.registry.client.rendering.RenderTypeRegistry).
package dev.architectury.registry.client.rendering;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

public final class RenderTypeRegistry {
    private static final Map<class_2248, class_1921> BLOCK_TYPES = new HashMap<>();

    private RenderTypeRegistry() {
    }

    public static void register(class_1921 type, class_2248... blocks) {
        for (class_2248 block : blocks) {
            BLOCK_TYPES.put(block, type);
        }
    }

    /** Stand-in glue: the render type registered for a block, or null. */
    public static class_1921 get(class_2248 block) {
        return BLOCK_TYPES.get(block);
    }
}
