// Stand-in for the game's block state definition (net.minecraft.class_2689) and its builder
// (class_2690): the properties a block's states carry.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class class_2689<O, S> {
    private final S any;

    private class_2689(S any) {
        this.any = any;
    }

    /** The state holding the first allowed value of every property. */
    public S method_11664() {
        return any;
    }

    public static final class class_2690<O, S> {
        private final O owner;
        private final List<class_2753> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2753... added) {
            properties.addAll(List.of(added));
            return this;
        }

        class_2689<O, S> create(BiFunction<O, Map<class_2753, class_2350>, S> stateFactory) {
            Map<class_2753, class_2350> values = new LinkedHashMap<>();
            for (class_2753 property : properties) {
                values.put(property, property.values.get(0));
            }
            return new class_2689<>(stateFactory.apply(owner, values));
        }
    }
}
