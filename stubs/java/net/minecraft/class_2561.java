// Stand-in for the game's text component (net.minecraft.class_2561): literal or translatable text as a plain string.
package net.minecraft;

public interface class_2561 {
    /** The text; a translatable one gives its key followed by its arguments (the stand-in does not translate). */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }
}
