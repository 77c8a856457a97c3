// Stand-in for the game's entity render dispatcher (net.minecraft.class_898): renders an entity through its renderer.
package net.minecraft;

import com.talhanation.smallships.client.renderer.entity.ShipRenderer;
import com.talhanation.smallships.world.entity.ship.Ship;

public class class_898 {
    private ShipRenderer<Ship> shipRenderer;
    private boolean renderShadow = true;

    public void method_3948(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    /** Only ships have a renderer here; other entities draw nothing. */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float rotationYaw, float partialTicks, class_4587 poseStack, class_4597 buffers, int packedLight) {
        if (!(entity instanceof Ship ship)) {
            return;
        }
        if (this.shipRenderer == null) {
            this.shipRenderer = new ShipRenderer<>();
        }
        poseStack.method_22903();
        poseStack.method_22904(x, y, z);
        this.shipRenderer.method_3936(ship, rotationYaw, partialTicks, poseStack, buffers, packedLight);
        poseStack.method_22909();
    }
}
