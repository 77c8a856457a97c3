// Stand-in for the game's custom crafting recipe (net.minecraft.class_1852): matches a crafting grid
// and assembles its result in code.
package net.minecraft;

public abstract class class_1852 {
    private final class_7710 category;

    protected class_1852(class_7710 category) {
        this.category = category;
    }

    public abstract boolean method_8115(class_9694 input, class_1937 level);

    public abstract class_1799 method_8116(class_9694 input, class_7225.class_7874 registries);

    public abstract boolean method_8113(int width, int height);

    public abstract class_1799 method_8110(class_7225.class_7874 registries);

    public abstract class_1865<?> method_8119();
}
