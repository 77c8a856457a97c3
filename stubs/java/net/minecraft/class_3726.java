// Stand-in for the game's collision context (net.minecraft.class_3726): passed to shape queries, holds nothing.
package net.minecraft;

public interface class_3726 {
}
