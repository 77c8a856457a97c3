// Stand-in for the game's entity data accessor (net.minecraft.class_2940): a synced data key, an id
// and the serializer of its values.
package net.minecraft;

public final class class_2940<T> {
    final int id;
    final class_2943<T> serializer;

    class_2940(int id, class_2943<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }
}
