// Stand-in for the game's entity renderer (net.minecraft.class_897): draws one kind of entity.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897() {
    }

    public void method_3936(T entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffers, int packedLight) {
    }
}
