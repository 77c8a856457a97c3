// Stand-in for the game's block mirror (net.minecraft.class_2415): none, left-right (flips north and
// south) or front-back (flips west and east).
package net.minecraft;

public enum class_2415 {
    field_11302,
    field_11300,
    field_11301;

    /** The rotation that has the same effect as this mirror on the given direction. */
    public class_2470 method_10345(class_2350 direction) {
        boolean flips = switch (this) {
            case field_11302 -> false;
            case field_11300 -> direction.dz != 0;
            case field_11301 -> direction.dx != 0;
        };
        return flips ? class_2470.field_11464 : class_2470.field_11467;
    }
}
