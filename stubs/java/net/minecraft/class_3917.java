// Stand-in for the game's menu type (net.minecraft.class_3917): what kind of menu a menu is. The menu
// registry's stand-in subclasses it with the factory that builds client menus.
package net.minecraft;

public class class_3917<T extends class_1703> {
    protected class_3917() {
    }
}
