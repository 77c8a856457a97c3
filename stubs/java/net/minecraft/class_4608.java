// Stand-in for the game's overlay texture (net.minecraft.class_4608): the packed "no overlay" coordinates.
package net.minecraft;

public final class class_4608 {
    /** u 0, v 10 packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
