// Stand-in for the game's interaction result (net.minecraft.class_1269).
package net.minecraft;

public enum class_1269 {
    /** Success (the client's sided success). */
    field_5812,
    /** Consume (the server's sided success). */
    field_21466,
    /** Pass: let the next handler act. */
    field_5811;

    public static class_1269 method_29236(boolean clientSide) {
        return clientSide ? field_5812 : field_21466;
    }
}
