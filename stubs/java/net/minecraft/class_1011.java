// Stand-in for the game's native image (net.minecraft.class_1011): a width x height grid of ABGR pixels in memory.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The zeroFill argument is ignored: a Java array always starts all zero, whereas the game's
     * image leaves its native memory uncleared when the flag is false.
     */
    public class_1011(int width, int height, boolean zeroFill) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4315(int x, int y) {
        return this.pixels()[this.index(x, y)];
    }

    public void method_4305(int x, int y, int abgr) {
        this.pixels()[this.index(x, y)] = abgr;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= this.width || y < 0 || y >= this.height) {
            throw new IllegalArgumentException("Pixel " + x + "," + y + " lies outside the " + this.width + "x" + this.height + " image");
        }
        return y * this.width + x;
    }

    private int[] pixels() {
        if (this.pixels == null) {
            throw new IllegalStateException("The image was closed");
        }
        return this.pixels;
    }

    @Override
    public void close() {
        this.pixels = null;
    }
}
