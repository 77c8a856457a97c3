// Stand-in for the game's direction (net.minecraft.class_2350): the six sides, turned and flipped.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0, -1),
    field_11036(0, 1, 0, -1),
    field_11043(0, 0, -1, 2),
    field_11035(0, 0, 1, 0),
    field_11039(-1, 0, 0, 1),
    field_11034(1, 0, 0, 3);

    /** Horizontal directions in the order of increasing yaw: south, west, north, east. */
    private static final class_2350[] BY_YAW = {field_11035, field_11039, field_11043, field_11034};

    final int dx, dy, dz;
    private final int yawIndex;

    class_2350(int dx, int dy, int dz, int yawIndex) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.yawIndex = yawIndex;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            default -> BY_YAW[(yawIndex + 2) & 3];
        };
    }

    /** Clockwise seen from above; up and down stay as they are. */
    public class_2350 method_10170() {
        return yawIndex < 0 ? this : BY_YAW[(yawIndex + 1) & 3];
    }

    public class_2350 method_10160() {
        return yawIndex < 0 ? this : BY_YAW[(yawIndex + 3) & 3];
    }

    /** The horizontal direction an entity with this yaw (degrees) looks toward. */
    public static class_2350 method_10150(double yaw) {
        return BY_YAW[(int) Math.floor(yaw / 90.0D + 0.5D) & 3];
    }
}
