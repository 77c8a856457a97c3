// Stand-in for the game's block getter (net.minecraft.class_1922): something that holds blocks by position.
package net.minecraft;

public interface class_1922 {
}
