// Stand-in for the game's block sound type (net.minecraft.class_2498).
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_11547 = new class_2498("wood");

    public final String name;

    private class_2498(String name) {
        this.name = name;
    }
}
