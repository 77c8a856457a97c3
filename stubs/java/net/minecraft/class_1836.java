// Stand-in for the game's tooltip flag (net.minecraft.class_1836): passed to tooltips, not read here.
package net.minecraft;

public interface class_1836 {
}
