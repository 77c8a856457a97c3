// Stand-in for the game's texture manager (net.minecraft.class_1060): registers and releases textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new HashMap<>();
    private final Map<String, Integer> prefixCounts = new HashMap<>();

    /** Registers the texture under a new id "minecraft:dynamic/<prefix>_<n>". */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int count = this.prefixCounts.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + count);
        this.textures.put(id, texture);
        return id;
    }

    public class_1043 method_4619(class_2960 id) {
        return this.textures.get(id);
    }

    public void method_4615(class_2960 id) {
        class_1043 texture = this.textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
