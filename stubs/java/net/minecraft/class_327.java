// Stand-in for the game's font (net.minecraft.class_327): measures and wraps text at a plain 6 px per character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Width of every character in GUI pixels. */
    private static final int CHAR_WIDTH = 6;

    public int method_27525(class_2561 text) {
        return this.width(text.getString());
    }

    int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public String method_27523(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Splits the text into lines no wider than the width, at spaces where possible. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    lines.add(new class_5481(rest.substring(0, perLine)));
                    rest = rest.substring(perLine);
                } else {
                    lines.add(new class_5481(rest.substring(0, cut)));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(new class_5481(rest));
        }
        return lines;
    }
}
