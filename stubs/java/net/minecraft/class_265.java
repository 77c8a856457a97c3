// Stand-in for the game's voxel shape (net.minecraft.class_265): one box, in block units.
package net.minecraft;

public final class class_265 {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public class_265(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }
}
