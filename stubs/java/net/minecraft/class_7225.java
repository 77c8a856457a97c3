// Stand-in for the game's registry lookups (net.minecraft.class_7225): only passed along here.
package net.minecraft;

public interface class_7225 {
    /** Lookup of all registries; stacks find items through the item registry directly. */
    interface class_7874 {
    }
}
