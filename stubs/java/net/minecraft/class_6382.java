// Stand-in for the game's narration output (net.minecraft.class_6382): collects what a widget narrates.
package net.minecraft;

public interface class_6382 {
    void method_37034(class_2561 text);
}
