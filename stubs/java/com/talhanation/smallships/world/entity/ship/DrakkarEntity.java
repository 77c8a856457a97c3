// Stand-in for the ships mod's drakkar (com.talhanation.smallships.world.entity.ship.DrakkarEntity).
package com.talhanation.smallships.world.entity.ship;

import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import net.minecraft.class_1937;

public class DrakkarEntity extends ContainerShip implements Sailable {
    public DrakkarEntity(class_1937 level) {
        super(level);
    }

    /** Makes a drakkar at the position and adds it to the level. */
    public static DrakkarEntity summon(class_1937 level, double x, double y, double z) {
        DrakkarEntity ship = new DrakkarEntity(level);
        ship.method_5814(x, y, z);
        level.method_8649(ship);
        return ship;
    }
}
