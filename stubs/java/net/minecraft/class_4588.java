// Stand-in for the game's vertex consumer (net.minecraft.class_4588): receives vertices one attribute at a time.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float normalX, float normalY, float normalZ);

    /** Adds a vertex at the position transformed by the matrix. */
    default class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1.0F));
        return this.method_22912(position.x(), position.y(), position.z());
    }

    default class_4588 method_22922(int packedOverlay) {
        return this.method_60796(packedOverlay & 0xFFFF, packedOverlay >>> 16 & 0xFFFF);
    }

    default class_4588 method_60803(int packedLight) {
        return this.method_22921(packedLight & 0xFFFF, packedLight >>> 16 & 0xFFFF);
    }

    /** Sets the normal turned by the pose's normal matrix and normalised. */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f normal = pose.normal.transform(new Vector3f(x, y, z));
        if (normal.lengthSquared() > 0.0F) {
            normal.normalize();
        }
        return this.method_22914(normal.x(), normal.y(), normal.z());
    }

    /** A whole vertex at once; the colour is ARGB. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int packedOverlay, int packedLight, float normalX, float normalY, float normalZ) {
        this.method_22912(x, y, z);
        this.method_1336(color >>> 16 & 0xFF, color >>> 8 & 0xFF, color & 0xFF, color >>> 24);
        this.method_22913(u, v);
        this.method_22922(packedOverlay);
        this.method_60803(packedLight);
        this.method_22914(normalX, normalY, normalZ);
    }
}
