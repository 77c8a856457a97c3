// Stand-in for the game's screen (net.minecraft.class_437): size, widgets that get input first, Esc closes.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Lays the screen out for the given size: drops its widgets and runs init again. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.focused = null;
        this.method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        this.children.add(widget);
        return widget;
    }

    /** The background, then the widgets. */
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        for (class_339 widget : this.children) {
            widget.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    /** The first widget that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : List.copyOf(this.children)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                this.method_25395(widget);
                return true;
            }
        }
        return false;
    }

    /**
     * Drags and scrolls are dropped here, where the game passes them on to its widgets.
     */
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Esc closes the screen; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc closes every screen here; the game first asks the screen whether Esc may close it,
        // and Tab and the arrow keys also move the focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char codePoint, int modifiers) {
        return this.focused != null && this.focused.method_25400(codePoint, modifiers);
    }

    public void method_25395(class_339 widget) {
        if (this.focused != null) {
            this.focused.method_25365(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.method_25365(true);
        }
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    /** Called when the screen is replaced or closed. */
    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_29638(List<Path> paths) {
    }

    public static boolean method_25441() {
        // Only the Ctrl keys count here, even on macOS, where the game checks the Command keys
        // instead.
        return isDown(GLFW.GLFW_KEY_LEFT_CONTROL) || isDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean method_25442() {
        return isDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean method_25443() {
        return isDown(GLFW.GLFW_KEY_LEFT_ALT) || isDown(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static boolean isDown(int key) {
        return class_310.method_1551().heldKeys.contains(key);
    }
}
