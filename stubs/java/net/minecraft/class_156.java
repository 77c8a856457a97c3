// Stand-in for the game's utilities (net.minecraft.class_156): the platform's file opener, which only records what it is handed.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 PLATFORM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return PLATFORM;
    }

    /** The operating system: opening a file in its file browser shows nothing here; the file is recorded. */
    public static final class class_158 {
        /** Every file handed to the opener, oldest first. */
        public final List<File> opened = new ArrayList<>();

        private class_158() {
        }

        public void method_672(File file) {
            opened.add(file);
        }
    }
}
