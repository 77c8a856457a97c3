// Stand-in for the ships mod's sail model type (com.talhanation.smallships.client.model.sail.SailModel):
// the four sail models implement it; it maps a sail colour name to its texture.
package com.talhanation.smallships.client.model.sail;

import net.minecraft.class_2960;

public interface SailModel {
    static Color getSailColor(String name) {
        return new Color(name == null || name.isBlank() ? "white" : name);
    }

    final class Color {
        public final class_2960 location;

        Color(String name) {
            this.location = class_2960.method_60655("smallships", "textures/entity/sail/" + name + ".png");
        }
    }
}
