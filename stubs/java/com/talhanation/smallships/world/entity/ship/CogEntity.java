// Stand-in for the ships mod's cog (com.talhanation.smallships.world.entity.ship.CogEntity).
package com.talhanation.smallships.world.entity.ship;

import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import net.minecraft.class_1937;

public class CogEntity extends ContainerShip implements Sailable {
    public CogEntity(class_1937 level) {
        super(level);
    }

    /** Makes a cog at the position and adds it to the level. */
    public static CogEntity summon(class_1937 level, double x, double y, double z) {
        CogEntity ship = new CogEntity(level);
        ship.method_5814(x, y, z);
        level.method_8649(ship);
        return ship;
    }
}
