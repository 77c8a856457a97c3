// Stand-in for the ships mod's ship renderer (com.talhanation.smallships.client.renderer.entity.ShipRenderer):
// turns the pose to the ship's yaw and draws the sail model of the ship's type in its sail colour.
package com.talhanation.smallships.client.renderer.entity;

import com.talhanation.smallships.client.model.sail.BriggSailModel;
import com.talhanation.smallships.client.model.sail.CogSailModel;
import com.talhanation.smallships.client.model.sail.DrakkarSailModel;
import com.talhanation.smallships.client.model.sail.GalleySailModel;
import com.talhanation.smallships.client.model.sail.SailModel;
import com.talhanation.smallships.world.entity.ship.BriggEntity;
import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.entity.ship.DrakkarEntity;
import com.talhanation.smallships.world.entity.ship.GalleyEntity;
import com.talhanation.smallships.world.entity.ship.Ship;
import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import java.util.Map;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_897;

import org.joml.Quaternionf;

public class ShipRenderer<T extends Ship> extends class_897<T> {
    private final Map<Class<?>, SailModel> sailModels = Map.of(
            CogEntity.class, new CogSailModel(),
            BriggEntity.class, new BriggSailModel(),
            GalleyEntity.class, new GalleySailModel(),
            DrakkarEntity.class, new DrakkarSailModel());

    public ShipRenderer() {
    }

    @Override
    public void method_3936(T entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffers, int packedLight) {
        poseStack.method_22903();
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - entityYaw)));
        // Models are built with y growing downwards.
        poseStack.method_22905(-1.0F, -1.0F, 1.0F);
        poseStack.method_46416(0.0F, -1.5F, 0.0F);
        // Only the sail is drawn in this stub, and only for a sailing ship; the mod's renderer
        // also draws the ship's hull model.
        if (entity instanceof Sailable sailable) {
            renderSail(sailable, entityYaw, partialTicks, poseStack, buffers, packedLight);
        }
        poseStack.method_22909();
    }

    @SuppressWarnings("unchecked")
    private void renderSail(Sailable entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
        Ship ship = entity.self();
        SailModel sailModel = sailModels.get(ship.getClass());
        if (sailModel != null) {
            class_583<Ship> model = (class_583<Ship>) sailModel;
            model.method_2819(ship, partialTicks, 0.0F, -0.1F, 0.0F, 0.0F);
            String color = ship.getData(Ship.SAIL_COLOR);
            model.method_2828(poseStack, buffer.getBuffer(model.method_23500(SailModel.getSailColor(color).location)),
                    packedLight, class_4608.field_21444, -1);
        }
    }
}
