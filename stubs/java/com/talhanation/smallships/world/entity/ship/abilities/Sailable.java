// Stand-in for the ships mod's sailing ability (com.talhanation.smallships...abilities.Sailable).
package com.talhanation.smallships.world.entity.ship.abilities;

import com.talhanation.smallships.world.entity.ship.Ship;

public interface Sailable {
    default Ship self() {
        return (Ship) this;
    }
}
