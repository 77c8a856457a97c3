// Stand-in for the game's non-null list (net.minecraft.class_2371): fixed size, filled with a default.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * clear() throws here on a non-empty list, while the game's list puts the fill value back in every
 * slot.
 */
public final class class_2371<E> extends AbstractList<E> {
    private final Object[] elements;

    private class_2371(Object[] elements) {
        this.elements = elements;
    }

    public static <E> class_2371<E> method_10213(int size, E fill) {
        Object[] elements = new Object[size];
        Arrays.fill(elements, Objects.requireNonNull(fill));
        return new class_2371<>(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E element) {
        E old = (E) elements[index];
        elements[index] = Objects.requireNonNull(element);
        return old;
    }

    @Override
    public int size() {
        return elements.length;
    }
}
