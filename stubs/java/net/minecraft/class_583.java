// Stand-in for the game's entity model (net.minecraft.class_583): poses itself from an entity and renders its parts.
package net.minecraft;

import java.util.function.Function;

public abstract class class_583<T extends class_1297> {
    private final Function<class_2960, class_1921> renderType;

    protected class_583(Function<class_2960, class_1921> renderType) {
        this.renderType = renderType;
    }

    public final class_1921 method_23500(class_2960 texture) {
        return this.renderType.apply(texture);
    }

    public abstract void method_2819(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    public abstract void method_2828(class_4587 poseStack, class_4588 consumer, int light, int overlay, int color);
}
