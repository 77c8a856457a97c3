// Stand-in for the game's model part (net.minecraft.class_630): cubes and named children placed by a pose.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class class_630 {
    private final List<class_628> cubes;
    private final Map<String, class_630> children;
    /** Pivot x, y, z in 1/16 units. */
    public float field_3657;
    public float field_3656;
    public float field_3655;
    /** Rotations about x, y, z in radians. */
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public boolean field_3665 = true;
    /** Skips this part's own cubes; children still render. */
    public boolean field_38456;

    public class_630(List<class_628> cubes, Map<String, class_630> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = this.children.get(name);
        if (child == null) {
            throw new NoSuchElementException("No child part named " + name);
        }
        return child;
    }

    public void method_22703(class_4587 poseStack) {
        // No scale is applied here; the game's part also scales by its own x, y and z scale after
        // rotating.
        poseStack.method_46416(this.field_3657 / 16.0F, this.field_3656 / 16.0F, this.field_3655 / 16.0F);
        if (this.field_3654 != 0.0F || this.field_3675 != 0.0F || this.field_3674 != 0.0F) {
            poseStack.method_22907(new Quaternionf().rotationZYX(this.field_3674, this.field_3675, this.field_3654));
        }
    }

    public void method_22698(class_4587 poseStack, class_4588 consumer, int light, int overlay, int color) {
        if (!this.field_3665) {
            return;
        }
        poseStack.method_22903();
        this.method_22703(poseStack);
        if (!this.field_38456) {
            for (class_628 cube : this.cubes) {
                cube.method_32089(poseStack.method_23760(), consumer, light, overlay, color);
            }
        }
        for (class_630 child : this.children.values()) {
            child.method_22698(poseStack, consumer, light, overlay, color);
        }
        poseStack.method_22909();
    }

    /** A box of six quads; positions in 1/16 units, box UV unwrapped from (u, v). */
    public static final class class_628 {
        // Per face: normal, then four corners as x, y, z, u, v (pixels and texture pixels).
        private final float[][] faces = new float[6][];

        /**
         * Always builds all six faces with no mirroring or growth; the game's cube also takes a
         * mirror flag, growth per axis and a set of visible faces.
         */
        public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float texWidth, float texHeight) {
            float x0 = x, y0 = y, z0 = z, x1 = x + sizeX, y1 = y + sizeY, z1 = z + sizeZ;
            float w = sizeX, h = sizeY, d = sizeZ;
            // Corners go top-right, top-left, bottom-left, bottom-right seen from outside.
            this.faces[0] = face(0, -1, 0, u + d, v, u + d + w, v + d, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
            this.faces[1] = face(0, 1, 0, u + d + w, v, u + d + w + w, v + d, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1);
            this.faces[2] = face(-1, 0, 0, u, v + d, u + d, v + d + h, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            this.faces[3] = face(0, 0, -1, u + d, v + d, u + d + w, v + d + h, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
            this.faces[4] = face(1, 0, 0, u + d + w, v + d, u + d + w + d, v + d + h, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
            this.faces[5] = face(0, 0, 1, u + d + w + d, v + d, u + d + w + d + w, v + d + h, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
            for (float[] face : this.faces) {
                for (int corner = 0; corner < 4; corner++) {
                    face[3 + corner * 5 + 3] /= texWidth;
                    face[3 + corner * 5 + 4] /= texHeight;
                }
            }
        }

        private static float[] face(float nx, float ny, float nz, float u0, float v0, float u1, float v1, float... corners) {
            float[] us = {u1, u0, u0, u1};
            float[] vs = {v0, v0, v1, v1};
            float[] face = new float[3 + 4 * 5];
            face[0] = nx;
            face[1] = ny;
            face[2] = nz;
            for (int corner = 0; corner < 4; corner++) {
                int at = 3 + corner * 5;
                face[at] = corners[corner * 3];
                face[at + 1] = corners[corner * 3 + 1];
                face[at + 2] = corners[corner * 3 + 2];
                face[at + 3] = us[corner];
                face[at + 4] = vs[corner];
            }
            return face;
        }

        public void method_32089(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay, int color) {
            Matrix4f matrix = pose.method_23761();
            Matrix3f normalMatrix = pose.normal;
            for (float[] face : this.faces) {
                Vector3f normal = normalMatrix.transform(new Vector3f(face[0], face[1], face[2]));
                if (normal.lengthSquared() > 0.0F) {
                    normal.normalize();
                }
                for (int corner = 0; corner < 4; corner++) {
                    int at = 3 + corner * 5;
                    Vector4f position = matrix.transform(new Vector4f(face[at] / 16.0F, face[at + 1] / 16.0F, face[at + 2] / 16.0F, 1.0F));
                    consumer.method_23919(position.x(), position.y(), position.z(), color, face[at + 3], face[at + 4], overlay, light, normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
