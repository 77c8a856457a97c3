// Stand-in for the game's registry-aware network buffer (net.minecraft.class_9129) that payload codecs use.
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() {
    }
}
