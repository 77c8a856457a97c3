// Stand-in for the game's entity data serializers (net.minecraft.class_2943): the value kinds of
// synced entity data.
package net.minecraft;

public final class class_2943<T> {
    public static final class_2943<class_1799> field_13322 = new class_2943<>();
    public static final class_2943<Byte> field_13319 = new class_2943<>();
    public static final class_2943<String> field_13326 = new class_2943<>();
    public static final class_2943<Boolean> field_13323 = new class_2943<>();

    private class_2943() {
    }
}
