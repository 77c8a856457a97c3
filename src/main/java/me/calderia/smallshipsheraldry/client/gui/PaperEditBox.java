package me.calderia.smallshipsheraldry.client.gui;

import me.calderia.smallshipsheraldry.mixin.client.EditBoxAccessor;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/**
 * An edit box whose superclass text colours are pinned almost transparent. The visible text is
 * drawn in paper colours by this class instead.
 */
final class PaperEditBox extends class_342 {
    /**
     * Alpha is 0x04 out of 0xFF.
     */
    private static final int ALMOST_TRANSPARENT = 0x04FFFFFF;

    private final class_327 font;
    private int paperTextColor = HeraldryGuiTheme.INK;
    private int paperTextColorUneditable = HeraldryGuiTheme.MUTED_INK;
    private boolean bordered = true;

    PaperEditBox(class_327 font, int x, int y, int width, int height, class_2561 narration) {
        super(font, x, y, width, height, narration);
        this.font = font;
        // The super calls bypass the overrides below, so the paper colours keep their defaults.
        super.method_1868(ALMOST_TRANSPARENT);
        super.method_1860(ALMOST_TRANSPARENT);
    }

    @Override
    public void method_1868(int textColor) {
        // The requested colour is kept for the paper text. The superclass colour stays pinned, so
        // callers can never make the superclass text show through.
        this.paperTextColor = textColor;
        super.method_1868(ALMOST_TRANSPARENT);
    }

    @Override
    public void method_1860(int textColorUneditable) {
        this.paperTextColorUneditable = textColorUneditable;
        super.method_1860(ALMOST_TRANSPARENT);
    }

    @Override
    public void method_1858(boolean bordered) {
        // Kept for the paper text's inset; the superclass keeps its own.
        this.bordered = bordered;
        super.method_1858(bordered);
    }

    @Override
    public void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
        // The vanilla text is drawn almost transparent; the visible text is drawn here in paper colors.
        int color = this.field_22763 ? this.paperTextColor : this.paperTextColorUneditable;
        // This is drawn after super, so a bordered background lies beneath it. Like the superclass
        // text, it starts at the first character the box has scrolled to, after the border's inset,
        // and is cut to the inner width. The vertical centring uses the same 8-pixel text height as
        // PaperButton.
        int inset = this.bordered ? 4 : 0;
        String visible = this.font.method_27523(this.method_1882().substring(((EditBoxAccessor) (Object) this).smallshipsheraldry$getDisplayPos()), this.field_22758 - inset * 2);
        guiGraphics.method_51433(this.font, visible, this.method_46426() + inset, this.method_46427() + (this.field_22759 - 8) / 2, color, false);
    }
}
