// Stand-in for the game's formatted character sequence (net.minecraft.class_5481): one line of laid-out text.
package net.minecraft;

public record class_5481(String text) {
}
