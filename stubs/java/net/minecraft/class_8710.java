// Stand-in for the game's custom network payload (net.minecraft.class_8710) and its channel type.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A payload channel, equal by id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
