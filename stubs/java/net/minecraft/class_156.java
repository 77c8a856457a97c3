// Stand-in for the game's utilities (net.minecraft.class_156): the platform's file opener, a no-op here.
package net.minecraft;

import java.io.File;

public final class class_156 {
    private static final class_158 PLATFORM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return PLATFORM;
    }

    /** The operating system: opening a file in its file browser shows nothing here. */
    public static final class class_158 {
        private class_158() {
        }

        public void method_672(File file) {
        }
    }
}
