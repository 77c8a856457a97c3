// Stand-in for the game's pressable button (net.minecraft.class_4264): a click presses it.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    /**
     * Enter and Space don't press it here, unlike the game's button.
     */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        this.method_25306();
    }

    protected abstract void method_47399(class_6382 output);

    protected void method_37021(class_6382 output) {
        output.method_37034(this.method_25369());
    }
}
