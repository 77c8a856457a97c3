// Stand-in helper for the ships mod's sail models (not a class of that mod): builds a model root with a
// "Mast" child and the five sail stages "Sail_0".."Sail_4", shows the stage of a ship's sail state, and is
// the models' common base.
package com.talhanation.smallships.client.model.sail;

import com.talhanation.smallships.world.entity.ship.Ship;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_583;
import net.minecraft.class_630;

final class SailParts {
    private SailParts() {
    }

    /**
     * Each sail is {x, yardY, z, width, fullHeight} in 1/16 units, model space (y grows downwards). Stage 0 is
     * the sail furled under its yard; stages 1..4 let it down to a quarter, half, three quarters and full height.
     */
    static class_630 build(float[]... sails) {
        Map<String, class_630> children = new LinkedHashMap<>();
        List<class_630.class_628> mastCubes = new ArrayList<>();
        for (float[] sail : sails) {
            mastCubes.add(new class_630.class_628(0, 0, sail[0] - 1, sail[1] - 4, sail[2] + 1, 2, sail[4] + 8, 2, 64, 64));
        }
        children.put("Mast", new class_630(mastCubes, new LinkedHashMap<>()));
        for (int stage = 0; stage < 5; stage++) {
            Map<String, class_630> stageSails = new LinkedHashMap<>();
            for (int index = 0; index < sails.length; index++) {
                float[] sail = sails[index];
                float height = stage == 0 ? 2 : sail[4] * stage / 4.0F;
                float depth = stage == 0 ? 2 : 1;
                class_630.class_628 cube = new class_630.class_628(8, 0, sail[0] - sail[3] / 2, sail[1], sail[2], sail[3], height, depth, 64, 64);
                stageSails.put("Segel_" + index, new class_630(List.of(cube), new LinkedHashMap<>()));
            }
            class_630 stagePart = new class_630(List.of(), stageSails);
            stagePart.field_3665 = stage == 0;
            children.put("Sail_" + stage, stagePart);
        }
        return new class_630(List.of(), children);
    }

    static void showSailState(class_630 root, Ship ship) {
        int state = Math.max(0, Math.min(4, ship.getData(Ship.SAIL_STATE)));
        for (int stage = 0; stage < 5; stage++) {
            root.method_32086("Sail_" + stage).field_3665 = stage == state;
        }
    }

    /** A sail model drawn from its root part; each model declares its own root field. */
    abstract static class Model extends class_583<Ship> implements SailModel {
        Model() {
            super(class_1921::method_23580);
        }

        abstract class_630 root();

        @Override
        public void method_2819(Ship entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            showSailState(root(), entity);
        }

        @Override
        public void method_2828(class_4587 poseStack, class_4588 consumer, int light, int overlay, int color) {
            root().method_22698(poseStack, consumer, light, overlay, color);
        }
    }
}
