// Stand-in for the ships mod's galley (com.talhanation.smallships.world.entity.ship.GalleyEntity).
package com.talhanation.smallships.world.entity.ship;

import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import net.minecraft.class_1937;

public class GalleyEntity extends ContainerShip implements Sailable {
    public GalleyEntity(class_1937 level) {
        super(level);
    }

    /** Makes a galley at the position and adds it to the level. */
    public static GalleyEntity summon(class_1937 level, double x, double y, double z) {
        GalleyEntity ship = new GalleyEntity(level);
        ship.method_5814(x, y, z);
        level.method_8649(ship);
        return ship;
    }
}
