// Stand-in for the ships mod's brigg (com.talhanation.smallships.world.entity.ship.BriggEntity).
package com.talhanation.smallships.world.entity.ship;

import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import net.minecraft.class_1937;

public class BriggEntity extends ContainerShip implements Sailable {
    public BriggEntity(class_1937 level) {
        super(level);
    }

    /** Makes a brigg at the position and adds it to the level. */
    public static BriggEntity summon(class_1937 level, double x, double y, double z) {
        BriggEntity ship = new BriggEntity(level);
        ship.method_5814(x, y, z);
        level.method_8649(ship);
        return ship;
    }
}
