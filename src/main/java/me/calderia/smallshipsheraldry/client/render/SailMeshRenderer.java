/*
 * Emits sail geometry for paintable mesh faces: painted faces textured from regions of a shared
 * atlas, faces with their own original UVs, a cyan outline around one face, and a yellow grid over
 * a face's atlas cells. Painted and line vertices are moved off the surface along the face normal
 * by increasing distances, so paint, grid and outline stack in that order. Each vertex goes
 * through one chained call on the supplied consumer, and line vertices are emitted in from/to
 * pairs.
 */
package me.calderia.smallshipsheraldry.client.render;

import java.util.List;
import java.util.Set;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Vector3f;

final class SailMeshRenderer {
    /**
     * Offset for painted vertices, far below the grid (0.014) and outline (0.028) offsets, so
     * paint sits just off the surface and under both kinds of line.
     */
    private static final float PAINT_NORMAL_PUSH = 0.003F;

    private SailMeshRenderer() {
    }

    /**
     * Faces whose elementId is in hiddenElements are skipped, and a null set hides nothing. Each
     * vertex's local UV is mapped into the face's atlas slot and divided by the atlas size: for
     * slot x 16, width 8 and localU 0.5, u is (16 + 4) / ATLAS_WIDTH.
     */
    static void renderPainted(List<PaintableSailMesh.Face> faces, class_4587 poseStack, class_4588 vertexConsumer, int packedLight, Set<String> hiddenElements) {
        if (faces.isEmpty()) {
            return;
        }

        for (PaintableSailMesh.Face face : faces) {
            if (hiddenElements != null && hiddenElements.contains(face.elementId())) {
                continue;
            }

            class_4587.class_4665 pose = poseStack.method_23760();
            PaintableSailMesh.AtlasSlot slot = face.slot();
            for (PaintableSailMesh.Vertex vertex : face.vertices()) {
                float u = (slot.x() + vertex.localU() * slot.width()) / HeraldryTextureGenerator.ATLAS_WIDTH;
                float v = (slot.y() + vertex.localV() * slot.height()) / HeraldryTextureGenerator.ATLAS_HEIGHT;
                var normal = face.normal();
                emitPaintVertex(face, pose, vertexConsumer, vertex.x() + normal.x() * PAINT_NORMAL_PUSH, vertex.y() + normal.y() * PAINT_NORMAL_PUSH, vertex.z() + normal.z() * PAINT_NORMAL_PUSH, u, v, packedLight);
            }
        }
    }

    /**
     * Uses originalU/originalV and no normal offset, so the face is drawn on the surface with its
     * own texture coordinates. It emits every vertex the face has, while renderHighlight reads
     * exactly four.
     */
    static void renderOriginal(PaintableSailMesh.Face face, class_4587 poseStack, class_4588 vertexConsumer, int packedLight) {
        class_4587.class_4665 pose = poseStack.method_23760();
        for (PaintableSailMesh.Vertex vertex : face.vertices()) {
            vertexConsumer.method_22918(pose.method_23761(), vertex.x(), vertex.y(), vertex.z()).method_1336(255, 255, 255, 255).method_22913(vertex.originalU(), vertex.originalV()).method_22922(class_4608.field_21444).method_60803(packedLight).method_60831(pose, face.normal().x(), face.normal().y(), face.normal().z());
        }
    }

    /**
     * Needs at least four vertices and draws the closed loop 0-1-2-3-0 as four separate two-vertex
     * segments. A face with fewer vertices throws ArrayIndexOutOfBoundsException.
     */
    static void renderHighlight(PaintableSailMesh.Face face, class_4587 poseStack, class_4588 vertexConsumer) {
        PaintableSailMesh.Vertex[] vertices = face.vertices();
        emitHighlightLine(face, poseStack, vertexConsumer, vertices[0], vertices[1]);
        emitHighlightLine(face, poseStack, vertexConsumer, vertices[1], vertices[2]);
        emitHighlightLine(face, poseStack, vertexConsumer, vertices[2], vertices[3]);
        emitHighlightLine(face, poseStack, vertexConsumer, vertices[3], vertices[0]);
    }

    /**
     * Draws only interior cell boundaries, never the face edges: width-1 lines of constant u and
     * height-1 lines of constant v. For width 4, x runs 1..3, giving u = 0.25, 0.5, 0.75. A width
     * or height of 1 draws nothing in that direction.
     */
    static void renderGrid(PaintableSailMesh.Face face, class_4587 poseStack, class_4588 vertexConsumer) {
        GridCorners corners = gridCorners(face);

        PaintableSailMesh.AtlasSlot slot = face.slot();
        for (int x = 1; x < slot.width(); x++) {
            float u = (float) x / slot.width();
            emitGridLine(face, poseStack, vertexConsumer, interpolate(corners, u, 0.0F), interpolate(corners, u, 1.0F));
        }

        for (int y = 1; y < slot.height(); y++) {
            float v = (float) y / slot.height();
            emitGridLine(face, poseStack, vertexConsumer, interpolate(corners, 0.0F, v), interpolate(corners, 1.0F, v));
        }
    }

    private static void emitPaintVertex(PaintableSailMesh.Face face, class_4587.class_4665 pose, class_4588 vertexConsumer, float x, float y, float z, float u, float v, int packedLight) {
        vertexConsumer.method_22918(pose.method_23761(), x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(packedLight).method_60831(pose, face.normal().x(), face.normal().y(), face.normal().z());
    }

    private static void emitHighlightLine(PaintableSailMesh.Face face, class_4587 poseStack, class_4588 vertexConsumer, PaintableSailMesh.Vertex from, PaintableSailMesh.Vertex to) {
        float push = 0.028F;
        var normal = face.normal();
        var lineDirection = new Vector3f(to.x() - from.x(), to.y() - from.y(), to.z() - from.z());
        normalizeLineDirection(lineDirection);
        emitLineVertex(poseStack, vertexConsumer, from.x() + normal.x() * push, from.y() + normal.y() * push, from.z() + normal.z() * push, lineDirection, 95, 220, 255);
        emitLineVertex(poseStack, vertexConsumer, to.x() + normal.x() * push, to.y() + normal.y() * push, to.z() + normal.z() * push, lineDirection, 95, 220, 255);
    }

    /**
     * Corners are chosen by nearness in local UV, not by vertex order, so the grid follows the
     * texture layout. If the local UVs don't span the unit square, two corners can pick the same
     * vertex.
     */
    private static GridCorners gridCorners(PaintableSailMesh.Face face) {
        return new GridCorners(closestVertex(face, 0.0F, 0.0F), closestVertex(face, 1.0F, 0.0F), closestVertex(face, 1.0F, 1.0F), closestVertex(face, 0.0F, 1.0F));
    }

    private static PaintableSailMesh.Vertex closestVertex(PaintableSailMesh.Face face, float targetU, float targetV) {
        // Strict less-than below means ties keep the earliest vertex.
        PaintableSailMesh.Vertex best = face.vertices()[0];
        float bestDistance = Float.MAX_VALUE;
        for (PaintableSailMesh.Vertex vertex : face.vertices()) {
            float du = vertex.localU() - targetU;
            float dv = vertex.localV() - targetV;
            float distance = du * du + dv * dv;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = vertex;
            }
        }
        return best;
    }

    /**
     * Bilinear position: lerp along u on the top and bottom edges, then along v between them. For
     * example, u 0.5 and v 0 gives the midpoint of topLeft and topRight.
     */
    private static Vector3f interpolate(GridCorners corners, float u, float v) {
        Vector3f top = lerp(corners.topLeft(), corners.topRight(), u);
        Vector3f bottom = lerp(corners.bottomLeft(), corners.bottomRight(), u);
        // lerp changes top in place, but top is a fresh vector, so no corner data is altered.
        return top.lerp(bottom, v);
    }

    private static Vector3f lerp(PaintableSailMesh.Vertex from, PaintableSailMesh.Vertex to, float delta) {
        return new Vector3f(from.x(), from.y(), from.z()).lerp(new Vector3f(to.x(), to.y(), to.z()), delta);
    }

    private static void emitGridLine(PaintableSailMesh.Face face, class_4587 poseStack, class_4588 vertexConsumer, Vector3f from, Vector3f to) {
        float push = 0.014F;
        var normal = face.normal();
        var lineDirection = new Vector3f(to).sub(from);
        normalizeLineDirection(lineDirection);
        emitLineVertex(poseStack, vertexConsumer, from.x() + normal.x() * push, from.y() + normal.y() * push, from.z() + normal.z() * push, lineDirection, 255, 224, 124);
        emitLineVertex(poseStack, vertexConsumer, to.x() + normal.x() * push, to.y() + normal.y() * push, to.z() + normal.z() * push, lineDirection, 255, 224, 124);
    }

    /**
     * A zero-length segment would normalize to NaN, so it falls back to +X instead.
     */
    private static void normalizeLineDirection(Vector3f direction) {
        if (direction.lengthSquared() > 0.00001F) {
            direction.normalize();
        } else {
            direction.set(1.0F, 0.0F, 0.0F);
        }
    }

    /**
     * Line vertices get alpha 230 and pass the line direction where face vertices pass the face
     * normal. They set no UV, overlay or light.
     */
    private static void emitLineVertex(class_4587 poseStack, class_4588 vertexConsumer, float x, float y, float z, Vector3f lineDirection, int red, int green, int blue) {
        class_4587.class_4665 pose = poseStack.method_23760();
        vertexConsumer.method_22918(pose.method_23761(), x, y, z).method_1336(red, green, blue, 230).method_60831(pose, lineDirection.x(), lineDirection.y(), lineDirection.z());
    }

    /**
     * Corner names follow local UV: topLeft (0,0), topRight (1,0), bottomRight (1,1), bottomLeft
     * (0,1), matching the call order in gridCorners.
     */
    private record GridCorners(PaintableSailMesh.Vertex topLeft, PaintableSailMesh.Vertex topRight, PaintableSailMesh.Vertex bottomRight, PaintableSailMesh.Vertex bottomLeft) {
    }
}
