// Stand-in for the ships mod's cog sail model (com.talhanation.smallships.client.model.sail.CogSailModel):
// one square sail on a single mast, with the stages Sail_0..Sail_4 shown by the ship's sail state.
package com.talhanation.smallships.client.model.sail;

import net.minecraft.class_630;

public class CogSailModel extends SailParts.Model {
    private final class_630 root = SailParts.build(new float[] {0, -40, 0, 40, 36});

    @Override
    class_630 root() {
        return root;
    }
}
