// Stand-in for the game's client level (net.minecraft.class_638): the level on the client side.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }
}
