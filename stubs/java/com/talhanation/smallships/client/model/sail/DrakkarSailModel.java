// Stand-in for the ships mod's drakkar sail model (com.talhanation.smallships.client.model.sail.DrakkarSailModel):
// one broad square sail, with the stages Sail_0..Sail_4 shown by the ship's sail state.
package com.talhanation.smallships.client.model.sail;

import net.minecraft.class_630;

public class DrakkarSailModel extends SailParts.Model {
    private final class_630 root = SailParts.build(new float[] {0, -38, 0, 52, 30});

    @Override
    class_630 root() {
        return root;
    }
}
