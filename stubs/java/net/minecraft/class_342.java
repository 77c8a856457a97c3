// Stand-in for the game's edit box (net.minecraft.class_342): one line of text typed through a filter and responder,
// scrolled so that the cursor stays in view.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    /** The first character shown. */
    private int field_2103;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Predicate<String> filter = Objects::nonNull;
    /**
     * Typing only inserts at the cursor and deletes single characters; there is no selection or
     * clipboard.
     */
    private Consumer<String> responder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            this.changed();
        }
    }

    public void method_1858(boolean bordered) {
        this.bordered = bordered;
    }

    public void method_1868(int textColor) {
        this.textColor = textColor;
    }

    public void method_1860(int textColorUneditable) {
        this.textColorUneditable = textColorUneditable;
    }

    public void method_1890(Predicate<String> filter) {
        this.filter = filter;
    }

    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    public String method_1882() {
        return this.value;
    }

    /** Takes the text if the filter accepts it, cut to the maximum length, and tells the responder. */
    public void method_1852(String text) {
        if (this.filter.test(text)) {
            this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.cursor = this.value.length();
            this.changed();
        }
    }

    /** Shows the text from the first character shown, cut to the inner width. */
    @Override
    public void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the text is drawn here; the game's edit box also draws its border when bordered,
        // the cursor and any selection highlight.
        guiGraphics.method_51433(this.font, this.font.method_27523(this.value.substring(this.field_2103), this.innerWidth()), this.textX(), this.method_46427(), this.field_22763 ? this.textColor : this.textColorUneditable, true);
    }

    /** A click puts the cursor under the mouse. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        int column = this.field_2103 + (int) Math.round((mouseX - this.textX()) / this.font.width("_"));
        this.cursor = Math.max(0, Math.min(this.value.length(), column));
        this.scrollToCursor();
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (!this.canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        this.insert(Character.toString(codePoint));
        return true;
    }

    /** Backspace, Delete, arrows, Home and End. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.canConsumeInput()) {
            return false;
        }
        // Modifiers are ignored here, so Shift never selects and Ctrl never moves or deletes by
        // word, selects all, copies, cuts or pastes, all of which the game's edit box does.
        switch (keyCode) {
            case 259 -> this.delete(this.cursor - 1, this.cursor);
            case 261 -> this.delete(this.cursor, this.cursor + 1);
            case 262 -> this.cursor = Math.min(this.value.length(), this.cursor + 1);
            case 263 -> this.cursor = Math.max(0, this.cursor - 1);
            case 268 -> this.cursor = 0;
            case 269 -> this.cursor = this.value.length();
            default -> {
                return false;
            }
        }
        this.scrollToCursor();
        return true;
    }

    private boolean canConsumeInput() {
        // The widget's active flag serves as editability here, where the game's edit box keeps its
        // own editable flag for this test and the text colour.
        return this.field_22764 && this.field_22763 && this.method_25370();
    }

    private void insert(String text) {
        String added = text.substring(0, Math.min(text.length(), Math.max(0, this.maxLength - this.value.length())));
        String next = this.value.substring(0, this.cursor) + added + this.value.substring(this.cursor);
        if (!added.isEmpty() && this.filter.test(next)) {
            this.value = next;
            this.cursor += added.length();
            this.changed();
        }
    }

    private void delete(int from, int to) {
        if (from < 0 || to > this.value.length()) {
            return;
        }
        String next = this.value.substring(0, from) + this.value.substring(to);
        if (this.filter.test(next)) {
            this.value = next;
            this.cursor = from;
            this.changed();
        }
    }

    private void changed() {
        this.scrollToCursor();
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    /** The first character shown follows the cursor left, and right once the cursor passes the inner width. */
    private void scrollToCursor() {
        this.field_2103 = Math.min(this.field_2103, this.cursor);
        while (this.font.width(this.value.substring(this.field_2103, this.cursor)) > this.innerWidth()) {
            this.field_2103++;
        }
    }

    private int innerWidth() {
        return this.bordered ? this.field_22758 - 8 : this.field_22758;
    }

    private int textX() {
        return this.bordered ? this.method_46426() + 4 : this.method_46426();
    }
}
