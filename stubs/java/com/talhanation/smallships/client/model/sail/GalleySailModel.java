// Stand-in for the ships mod's galley sail model (com.talhanation.smallships.client.model.sail.GalleySailModel):
// one wide sail amidships, with the stages Sail_0..Sail_4 shown by the ship's sail state.
package com.talhanation.smallships.client.model.sail;

import net.minecraft.class_630;

public class GalleySailModel extends SailParts.Model {
    private final class_630 root = SailParts.build(new float[] {0, -36, 0, 48, 28});

    @Override
    class_630 root() {
        return root;
    }
}
