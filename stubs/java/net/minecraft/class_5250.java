// Stand-in for the game's mutable text component (net.minecraft.class_5250); formatting only affects drawing.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        // Gives the key plus space-separated arguments, so "k" with 3 gives "k 3"; the game
        // translates instead.
        StringBuilder text = new StringBuilder(key);
        for (Object arg : args) {
            text.append(' ').append(arg instanceof class_2561 component ? component.getString() : String.valueOf(arg));
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
