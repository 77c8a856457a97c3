// Stand-in for the ships mod's ship with a cargo hold (com.talhanation.smallships.world.entity.ship.ContainerShip):
// sneaking players open the hold instead of boarding, without reaching Ship's interact.
package com.talhanation.smallships.world.entity.ship;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public abstract class ContainerShip extends Ship {
    protected ContainerShip(class_1937 level) {
        super(level);
    }

    /** A sneaking player opens the cargo hold (its screen is not modelled here). */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (player.method_21823()) {
            return class_1269.method_29236(method_37908().method_8608());
        }
        return super.method_5688(player, hand);
    }
}
