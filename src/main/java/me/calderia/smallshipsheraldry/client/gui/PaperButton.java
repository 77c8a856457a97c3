/*
 * A flat button drawn in the heraldry GUI palette. method_25306 hands the button itself to the
 * supplied callback. The render override paints a one-pixel border, an inner fill and centred
 * text, with colours chosen from field_22763 and method_25367.
 */
package me.calderia.smallshipsheraldry.client.gui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

final class PaperButton extends class_4264 {
    private final Consumer<PaperButton> onPress;

    PaperButton(int x, int y, int width, int height, class_2561 message, Consumer<PaperButton> onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25306() {
        this.onPress.accept(this);
    }

    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // field_22763 is checked first, so when it is false the border and fill stay muted even
        // while method_25367 is true.
        int border = !this.field_22763 ? HeraldryGuiTheme.MUTED_INK : this.method_25367() ? HeraldryGuiTheme.GOLD_LIGHT : HeraldryGuiTheme.FRAME_DARK;
        int fill = !this.field_22763 ? HeraldryGuiTheme.INSET : this.method_25367() ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.PAPER_ALT;
        guiGraphics.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, border);
        // The fill is inset one pixel on every side, so the first rectangle shows only as a
        // 1-pixel border.
        guiGraphics.method_25294(this.method_46426() + 1, this.method_46427() + 1, this.method_46426() + this.field_22758 - 1, this.method_46427() + this.field_22759 - 1, fill);
        int textColor = this.field_22763 ? HeraldryGuiTheme.INK : HeraldryGuiTheme.MUTED_INK;
        class_327 font = class_310.method_1551().field_1772;
        // Horizontal centring example: a 60-wide button with 30-wide text puts the text 15 pixels
        // in; text wider than the button gives a negative offset and starts left of the button.
        int textX = this.method_46426() + (this.field_22758 - font.method_27525(this.method_25369())) / 2;
        // This assumes an 8-pixel text height; a 20-high button puts the text at y + 6.
        int textY = this.method_46427() + (this.field_22759 - 8) / 2;
        guiGraphics.method_51439(font, this.method_25369(), textX, textY, textColor, false);
    }

    @Override
    protected void method_47399(class_6382 output) {
        this.method_37021(output);
    }
}
