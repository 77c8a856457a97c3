// Stand-in for the ships mod's brigg sail model (com.talhanation.smallships.client.model.sail.BriggSailModel):
// fore and main sails on two masts, with the stages Sail_0..Sail_4 shown by the ship's sail state.
package com.talhanation.smallships.client.model.sail;

import net.minecraft.class_630;

public class BriggSailModel extends SailParts.Model {
    private final class_630 root = SailParts.build(new float[] {0, -44, -20, 40, 36}, new float[] {0, -48, 16, 44, 40});

    @Override
    class_630 root() {
        return root;
    }
}
