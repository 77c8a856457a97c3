// Stand-in for the game's container screen (net.minecraft.class_465): a screen for a menu, centred by its image size.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int field_25267;
    protected int field_25268;
    protected int field_25270;

    protected class_465(T menu, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = menu;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** The screen's render: background (with the menu's own), then widgets, then labels relative to the image corner. */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(this.field_2776, this.field_2800, 0.0F);
        this.method_2388(guiGraphics, mouseX - this.field_2776, mouseY - this.field_2800);
        guiGraphics.method_51448().method_22909();
    }

    /** The menu's background is drawn as part of the screen's background. */
    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        this.method_2389(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
    }

    protected void method_2380(class_332 guiGraphics, int mouseX, int mouseY) {
    }

    protected void method_37432() {
    }
}
