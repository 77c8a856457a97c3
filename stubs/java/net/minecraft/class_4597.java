// Stand-in for the game's buffer source (net.minecraft.class_4597): hands out a vertex consumer per render type.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 renderType);
}
