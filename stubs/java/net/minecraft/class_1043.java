// Stand-in for the game's dynamic texture (net.minecraft.class_1043): a texture that owns an image in memory.
package net.minecraft;

public class class_1043 implements AutoCloseable {
    private class_1011 pixels;

    public class_1043(class_1011 pixels) {
        this.pixels = pixels;
    }

    public class_1043(int width, int height, boolean zeroFill) {
        this(new class_1011(width, height, zeroFill));
    }

    /** Sends the pixels to the GPU in the game; there is none here. */
    public void method_4524() {
    }

    public class_1011 method_4525() {
        return this.pixels;
    }

    @Override
    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            this.pixels = null;
        }
    }
}
