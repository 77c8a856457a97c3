// Stand-in for the game's recipe serializer (net.minecraft.class_1865).
package net.minecraft;

public interface class_1865<T extends class_1852> {
}
