// Stand-in for the game's crafting input (net.minecraft.class_9694): a width by height grid of stacks,
// row by row.
package net.minecraft;

import java.util.List;

public final class class_9694 {
    private final int width;
    private final int height;
    private final List<class_1799> items;

    private class_9694(int width, int height, List<class_1799> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /**
     * Keeps the grid whole; the game trims empty edge rows and columns, which can shrink the width
     * and height.
     */
    public static class_9694 method_59986(int width, int height, List<class_1799> items) {
        if (items.size() != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " grid needs " + width * height + " stacks");
        }
        return new class_9694(width, height, List.copyOf(items));
    }

    public int method_59991() {
        return width;
    }

    public int method_59992() {
        return height;
    }

    public int method_59983() {
        return items.size();
    }

    public class_1799 method_59984(int slot) {
        return items.get(slot);
    }
}
