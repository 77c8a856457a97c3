// Stand-in for the game's direction property of block states (net.minecraft.class_2753): a name and
// the directions it allows; the first one is the default.
package net.minecraft;

import java.util.List;

public final class class_2753 {
    final String name;
    final List<class_2350> values;

    public class_2753(String name, class_2350... values) {
        this.name = name;
        this.values = List.of(values);
    }

    @Override
    public String toString() {
        return name;
    }
}
