// Stand-in for the game's rotation axis (net.minecraft.class_7833): makes rotations about an axis.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** Positive Z axis. */
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);
}
