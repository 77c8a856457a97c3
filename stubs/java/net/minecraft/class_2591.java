// Stand-in for the game's block entity type (net.minecraft.class_2591) and its builder (class_2592):
// how to make the block entity.
package net.minecraft;

public final class class_2591<T extends class_2586> {
    private final class_5559<T> factory;

    private class_2591(class_5559<T> factory) {
        this.factory = factory;
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private final class_5559<T> factory;

        private class_2592(class_5559<T> factory) {
            this.factory = factory;
        }

        /** The blocks the type is for are not checked here. */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<T> factory, class_2248... blocks) {
            return new class_2592<>(factory);
        }

        /** The argument is the data fixer type, unused here. */
        public class_2591<T> method_11034(Object dataType) {
            return new class_2591<>(factory);
        }
    }
}
