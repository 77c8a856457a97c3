// Stand-in for the game's custom data component (net.minecraft.class_9279): an immutable NBT compound on a stack.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    private final class_2487 tag;

    class_9279(class_2487 tag) {
        this.tag = tag;
    }

    /** A copy of the held compound. */
    public class_2487 method_57461() {
        return tag.copy();
    }

    /** Edits a copy of the stack's custom data and puts it back (removed when left empty). */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> updater) {
        class_9279 old = stack.method_57824(type);
        class_2487 edited = old == null ? new class_2487() : old.method_57461();
        updater.accept(edited);
        stack.method_57379(type, edited.tags.isEmpty() ? null : new class_9279(edited));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9279 data && data.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
