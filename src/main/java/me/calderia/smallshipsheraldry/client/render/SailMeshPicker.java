/*
 * Picks the face of a projected sail mesh under the mouse and turns the cursor into an atlas pixel
 * Hit. index sorts faces into a grid of 16-unit cells by the bounding box of their vertex x and y,
 * which are compared straight against mouse coordinates. pick reads only the faces stored in the
 * cursor's cell, tests each quad as triangles (0,1,2) then (0,2,3), and keeps the hit whose face
 * has the greatest average z. The hit pixel comes from the face UVs interpolated at the cursor,
 * scaled by the face's atlas slot.
 */
package me.calderia.smallshipsheraldry.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

final class SailMeshPicker {
    /**
     * A face spanning x from 10 to 40 lands in cells 0, 1 and 2 on that axis.
     */
    private static final int CELL_SIZE = 16;

    private SailMeshPicker() {
    }

    /**
     * Registers each face in every cell its bounding box touches, so the cursor's single cell
     * holds every face that could contain the cursor. Large faces therefore appear in many cells.
     */
    static Index index(List<PaintableSailMesh.Face> faces) {
        Map<Long, List<PaintableSailMesh.Face>> cells = new HashMap<>();
        for (PaintableSailMesh.Face face : faces) {
            PaintableSailMesh.Vertex[] vertices = face.vertices();
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;

            for (PaintableSailMesh.Vertex vertex : vertices) {
                minX = Math.min(minX, vertex.x());
                minY = Math.min(minY, vertex.y());
                maxX = Math.max(maxX, vertex.x());
                maxY = Math.max(maxY, vertex.y());
            }

            int startX = cell(minX);
            int startY = cell(minY);
            int endX = cell(maxX);
            int endY = cell(maxY);

            for (int y = startY; y <= endY; y++) {
                for (int x = startX; x <= endX; x++) {
                    cells.computeIfAbsent(key(x, y), ignored -> new ArrayList<>()).add(face);
                }
            }
        }

        return new Index(List.copyOf(faces), cells);
    }

    /**
     * Builds a fresh index on every call; when picking many times against the same faces, build
     * the Index once and use the other overload.
     */
    static Optional<PaintableSailMesh.Hit> pick(List<PaintableSailMesh.Face> faces, double mouseX, double mouseY, Set<String> lockedElements) {
        return pick(index(faces), mouseX, mouseY, lockedElements);
    }

    /**
     * Locked elements cannot be picked, so the cursor reaches faces lying behind them. Only a
     * strictly greater average z replaces the current best, so on ties the face listed first in
     * the cell wins.
     */
    static Optional<PaintableSailMesh.Hit> pick(Index index, double mouseX, double mouseY, Set<String> lockedElements) {
        PaintableSailMesh.Hit bestHit = null;
        float bestDepth = -Float.MAX_VALUE;
        for (PaintableSailMesh.Face face : index.facesAt(mouseX, mouseY)) {
            if (lockedElements != null && lockedElements.contains(face.elementId())) continue;

            PaintableSailMesh.Hit hit = hitFace(face, mouseX, mouseY);
            if (hit == null) continue;

            float faceDepth = averageDepth(face);
            if (faceDepth > bestDepth) {
                bestDepth = faceDepth;
                bestHit = hit;
            }
        }
        return Optional.ofNullable(bestHit);
    }

    /**
     * The first triangle has priority, so a point on the shared diagonal reports its UVs from
     * triangle (0,1,2).
     */
    private static PaintableSailMesh.Hit hitFace(PaintableSailMesh.Face face, double mouseX, double mouseY) {
        PaintableSailMesh.Vertex[] vertices = face.vertices();
        PaintableSailMesh.Hit firstTriangle = hitTriangle(face, vertices[0], vertices[1], vertices[2], mouseX, mouseY);
        if (firstTriangle != null) return firstTriangle;
        return hitTriangle(face, vertices[0], vertices[2], vertices[3], mouseX, mouseY);
    }

    private static PaintableSailMesh.Hit hitTriangle(
            PaintableSailMesh.Face face,
            PaintableSailMesh.Vertex a,
            PaintableSailMesh.Vertex b,
            PaintableSailMesh.Vertex c,
            double mouseX,
            double mouseY
    ) {
        // Unlike the painter, which falls back to a bounding box, a degenerate triangle here can
        // never be hit.
        float denominator = (b.y() - c.y()) * (a.x() - c.x()) + (c.x() - b.x()) * (a.y() - c.y());
        if (Math.abs(denominator) < 0.00001F) return null;

        float x = (float) mouseX;
        float y = (float) mouseY;
        float weightA = ((b.y() - c.y()) * (x - c.x()) + (c.x() - b.x()) * (y - c.y())) / denominator;
        float weightB = ((c.y() - a.y()) * (x - c.x()) + (a.x() - c.x()) * (y - c.y())) / denominator;
        float weightC = 1.0F - weightA - weightB;

        if (weightA < -0.001F || weightB < -0.001F || weightC < -0.001F) return null;

        // Interpolate the face UVs at the cursor to find the atlas pixel
        float localU = weightA * a.localU() + weightB * b.localU() + weightC * c.localU();
        float localV = weightA * a.localV() + weightB * b.localV() + weightC * c.localV();
        PaintableSailMesh.AtlasSlot slot = face.slot();

        // Floored and clamped into the slot: localU 0.5 in a slot 32 wide gives local pixel 16,
        // and with a slot origin at x 128 the hit's pixelX is 144. A UV of exactly 1.0 would give
        // 32 and is clamped to 31.
        int localPixelX = clampTilePixel((int) Math.floor(localU * slot.width()), slot.width());
        int localPixelY = clampTilePixel((int) Math.floor(localV * slot.height()), slot.height());

        return new PaintableSailMesh.Hit(
                face.state(),
                face.elementId(),
                face.faceIndex(),
                slot.x() + localPixelX,
                slot.y() + localPixelY,
                slot.x(),
                slot.y(),
                slot.width(),
                slot.height()
        );
    }

    /**
     * Depth is the mean of the four vertex z values, one number for the whole face rather than the
     * depth at the cursor.
     */
    private static float averageDepth(PaintableSailMesh.Face face) {
        PaintableSailMesh.Vertex[] vertices = face.vertices();
        return (vertices[0].z() + vertices[1].z() + vertices[2].z() + vertices[3].z()) * 0.25F;
    }

    /**
     * Same clamp as the painter's: 0..size-1, with a size below 1 treated as 1.
     */
    private static int clampTilePixel(int value, int size) {
        return Math.max(0, Math.min(Math.max(1, size) - 1, value));
    }

    private static int cell(double coordinate) {
        // Flooring, not truncating, keeps negative coordinates in their own cells: -5 / 16 =
        // -0.3125 floors to cell -1, not 0.
        return (int) Math.floor(coordinate / CELL_SIZE);
    }

    // Packs both cell coordinates into one map key
    private static long key(int x, int y) {
        // y is masked to its unsigned 32 bits, so a negative y does not sign-extend into the upper
        // half that holds x.
        return ((long) x << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * An immutable pairing of the face list and its cell map, built only by index.
     */
    static final class Index {
        private final List<PaintableSailMesh.Face> faces;
        private final Map<Long, List<PaintableSailMesh.Face>> cells;

        private Index(List<PaintableSailMesh.Face> faces, Map<Long, List<PaintableSailMesh.Face>> cells) {
            this.faces = faces;
            this.cells = cells;
        }

        List<PaintableSailMesh.Face> faces() {
            return faces;
        }

        /**
         * Counts the faces registered in the cursor's cell, not faces actually under the cursor.
         */
        int candidateCountAt(double mouseX, double mouseY) {
            return facesAt(mouseX, mouseY).size();
        }

        private List<PaintableSailMesh.Face> facesAt(double mouseX, double mouseY) {
            // A cell that no face touches yields an empty list, so pick finds no hit there.
            return cells.getOrDefault(key(cell(mouseX), cell(mouseY)), List.of());
        }
    }
}
