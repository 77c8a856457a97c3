// Stand-in for the game's pose stack (net.minecraft.class_4587): a stack of position and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.add(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 last = this.method_23760();
        this.stack.addLast(new class_4665(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void method_22909() {
        if (this.stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        this.stack.removeLast();
    }

    public class_4665 method_23760() {
        return this.stack.getLast();
    }

    public void method_22904(double x, double y, double z) {
        this.method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        this.method_23760().pose.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 last = this.method_23760();
        last.pose.scale(x, y, z);
        // Normals take the inverse scale (a uniform one only flips them); they are normalised when used.
        if (x == y && y == z) {
            if (x < 0.0F) {
                last.normal.scale(-1.0F);
            }
        } else {
            last.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 last = this.method_23760();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    /** One entry of the stack: the position matrix and the matrix for normals. */
    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return this.pose;
        }
    }
}
