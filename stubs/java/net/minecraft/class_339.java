// Stand-in for the game's widget base (net.minecraft.class_339): a box on screen with a message, focus and clicks.
package net.minecraft;

public abstract class class_339 {
    public int field_22758;
    public int field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private final int x;
    private final int y;
    private final class_2561 message;
    private boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return this.x;
    }

    public int method_46427() {
        return this.y;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return this.focused;
    }

    public boolean method_25367() {
        return this.hovered || this.focused;
    }

    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (this.field_22764) {
            this.hovered = this.isMouseOver(mouseX, mouseY);
            this.method_48579(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick);

    /** A left click inside an active, visible widget is its click. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.field_22763 && this.field_22764 && button == 0 && this.isMouseOver(mouseX, mouseY)) {
            // No click sound is played here, unlike the game's widget, which plays one before
            // running the click.
            this.method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char codePoint, int modifiers) {
        return false;
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.field_22758 && mouseY < this.y + this.field_22759;
    }
}
