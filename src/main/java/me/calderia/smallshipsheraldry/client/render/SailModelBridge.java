/*
 * Casts a SailModel to class_583 of Ship and forwards two calls to it. One passes the ship and
 * limbSwing with fixed 0 and -0.1F arguments, and the other returns the class_1921 for a texture.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.client.model.sail.SailModel;
import com.talhanation.smallships.world.entity.ship.Ship;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_583;

final class SailModelBridge {
    private SailModelBridge() {
    }

    static void setupAnim(SailModel sailModel, Ship ship, float limbSwing) {
        // The unchecked cast fails with ClassCastException if the model is not a class_583.
        class_583<Ship> entityModel = (class_583<Ship>) sailModel;
        entityModel.method_2819(ship, limbSwing, 0.0F, -0.1F, 0.0F, 0.0F);
    }

    static class_1921 renderType(SailModel sailModel, class_2960 texture) {
        class_583<Ship> entityModel = (class_583<Ship>) sailModel;
        return entityModel.method_23500(texture);
    }
}
