// Stand-in for the ships mod's cog sail model (com.talhanation.smallships.client.model.sail.CogSailModel):
// one square sail on a single mast, with the stages Sail_0..Sail_4 shown by the ship's sail state.
package com.talhanation.smallships.client.model.sail;

import com.talhanation.smallships.world.entity.ship.Ship;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_583;
import net.minecraft.class_630;

public class CogSailModel extends class_583<Ship> implements SailModel {
    private final class_630 root = SailParts.build(new float[] {0, -40, 0, 40, 36});

    public CogSailModel() {
        super(class_1921::method_23580);
    }

    @Override
    public void method_2819(Ship entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        SailParts.showSailState(root, entity);
    }

    @Override
    public void method_2828(class_4587 poseStack, class_4588 consumer, int light, int overlay, int color) {
        root.method_22698(poseStack, consumer, light, overlay, color);
    }
}
