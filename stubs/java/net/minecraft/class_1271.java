// Stand-in for the game's interaction result holder (net.minecraft.class_1271): a result and a value.
package net.minecraft;

public final class class_1271<T> {
    private final class_1269 result;
    private final T value;

    public class_1271(class_1269 result, T value) {
        this.result = result;
        this.value = value;
    }

    public static <T> class_1271<T> method_29237(T value, boolean clientSide) {
        return new class_1271<>(class_1269.method_29236(clientSide), value);
    }

    public class_1269 method_5467() {
        return result;
    }

    public T method_5466() {
        return value;
    }
}
