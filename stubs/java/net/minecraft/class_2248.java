// Stand-in for the game's block (net.minecraft.class_2248): its state definition, default state and
// placement state.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public class class_2248 extends class_4970 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 properties) {
        super(properties);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        this.method_9515(builder);
        this.field_10647 = builder.create(class_2680::new);
        this.method_9590(this.field_10647.method_11664());
    }

    /** A codec that builds the block from default properties. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) {
        // Decodes nothing: every block gets default properties, while the game's codec reads a
        // properties field.
        return MapCodec.unit(() -> factory.apply(class_4970.class_2251.method_9637()));
    }

    /** Box from sixteenths of a block. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(minX / 16.0D, minY / 16.0D, minZ / 16.0D, maxX / 16.0D, maxY / 16.0D, maxZ / 16.0D);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    public class_2680 method_9605(class_1750 context) {
        return this.method_9564();
    }
}
