/*
 * Paints sail faces into one shared square ARGB atlas of 1280 by 1280 pixels, indexed row by row
 * as y * 1280 + x. Each public method resolves faces of one sail through PaintableSailMesh, turns
 * atlas hit coordinates into coordinates local to the face's atlas slot, and decides which slot
 * pixels fall inside the face quad by splitting it into triangles (0,1,2) and (0,2,3) and testing
 * barycentric weights at pixel centres. Every write goes through setMeshPixel, which also copies
 * tile-edge pixels into the padding ring around the slot. Methods return whether any face or pixel
 * was touched.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.world.entity.ship.Ship;

import java.util.ArrayDeque;
import java.util.Set;

import net.minecraft.class_3532;

/**
 * Applies picked paint hits to the sail mesh faces and writes the result into the sail atlas pixels.
 */
final class SailMeshPainter {
    /**
     * Width of the border around each atlas slot that receives copies of the slot's edge pixels.
     */
    private static final int TILE_PADDING = 1;
    /**
     * Side length of the square atlas; validPixels demands at least 1280 * 1280 = 1,638,400
     * entries before any method writes.
     */
    private static final int ATLAS_SIZE = 1280;

    private SailMeshPainter() {
    }

    /**
     * Fills every face of the sail whose element id matches, so one element spread over several
     * faces is painted in one call. The result is true as soon as one face matches, even if its
     * pixels already had the colour.
     */
    static boolean fillElementPixels(Ship ship, String elementId, int sailIndex, int[] argbPixels, int color) {
        if (ship == null || elementId == null || elementId.isBlank() || !validPixels(argbPixels)) return false;

        boolean changed = false;
        for (PaintableSailMesh.Face face : PaintableSailMesh.facesFor(ship, sailIndex)) {
            if (!elementId.equals(face.elementId())) continue;
            fillFace(face, argbPixels, color);
            changed = true;
        }
        return changed;
    }

    /**
     * Fills every face of the sail with no element filter; returns true whenever the sail has at
     * least one face.
     */
    static boolean fillStagePixels(Ship ship, int sailIndex, int[] argbPixels, int color) {
        if (ship == null || !validPixels(argbPixels)) return false;

        boolean changed = false;
        for (PaintableSailMesh.Face face : PaintableSailMesh.facesFor(ship, sailIndex)) {
            fillFace(face, argbPixels, color);
            changed = true;
        }
        return changed;
    }

    /**
     * Stops at the first face with the given face index, so only one face is filled even if
     * several share that index.
     */
    static boolean fillFacePixels(Ship ship, int faceIndex, int sailIndex, int[] argbPixels, int color) {
        if (ship == null || !validPixels(argbPixels)) return false;

        for (PaintableSailMesh.Face face : PaintableSailMesh.facesFor(ship, sailIndex)) {
            if (face.faceIndex() != faceIndex) continue;
            fillFace(face, argbPixels, color);
            return true;
        }
        return false;
    }

    /**
     * Stamps one brush, plus any mirrored stamps, at the hit's pixel. Subtracting the slot origin
     * makes the position local: a hit at atlas (130, 70) in a slot at (128, 64) lands at local (2,
     * 6). The brush size passed on is bounded by 1 and 8 through class_3532.method_15340.
     */
    static boolean paintBrushPixels(
            Ship ship,
            PaintableSailMesh.Hit hit,
            int sailIndex,
            int[] argbPixels,
            int color,
            int brushSize,
            boolean mirrorVertical,
            boolean mirrorHorizontal
    ) {
        PaintableSailMesh.Face face = faceForHit(ship, hit, sailIndex);
        if (face == null || !validPixels(argbPixels)) return false;

        PaintableSailMesh.AtlasSlot slot = face.slot();
        int localX = hit.pixelX() - slot.x();
        int localY = hit.pixelY() - slot.y();
        return paintBrushWithMirrors(face, localX, localY, argbPixels, color, class_3532.method_15340(brushSize, 1, 8),
                mirrorVertical, mirrorHorizontal);
    }

    /**
     * Joins two hits with a line of brush stamps when both lie on the same face; otherwise only
     * the end hit is stamped.
     */
    static boolean paintLinePixels(
            Ship ship,
            PaintableSailMesh.Hit from,
            PaintableSailMesh.Hit to,
            int sailIndex,
            int[] argbPixels,
            int color,
            int brushSize,
            boolean mirrorVertical,
            boolean mirrorHorizontal
    ) {
        // A null end hit also ends up here and yields false, since faceForHit returns null for it.
        if (from == null || to == null || from.faceIndex() != to.faceIndex()) {
            return paintBrushPixels(ship, to, sailIndex, argbPixels, color, brushSize, mirrorVertical, mirrorHorizontal);
        }

        // Both hits share a face index, so the start hit's face and slot origin also serve to make
        // the end point local.
        PaintableSailMesh.Face face = faceForHit(ship, from, sailIndex);
        if (face == null || !validPixels(argbPixels)) return false;

        PaintableSailMesh.AtlasSlot slot = face.slot();
        int x0 = from.pixelX() - slot.x();
        int y0 = from.pixelY() - slot.y();
        int x1 = to.pixelX() - slot.x();
        int y1 = to.pixelY() - slot.y();

        // Bresenham line between the two hits, stamping the brush at each step
        int x = x0;
        // The loop stamps both endpoints and every step between. From (0,0) to (3,1): dx = 3, dy =
        // -1, error starts at 2, and the stamps fall at (0,0), (1,0), (2,1), (3,1).
        int y = y0;
        int dx = Math.abs(x1 - x0);
        int stepX = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int stepY = y0 < y1 ? 1 : -1;
        int error = dx + dy;
        int brush = class_3532.method_15340(brushSize, 1, 8);
        boolean changed = false;

        while (true) {
            changed |= paintBrushWithMirrors(face, x, y, argbPixels, color, brush, mirrorVertical, mirrorHorizontal);
            if (x == x1 && y == y1) break;
            // Doubling the error keeps the decision in integers; each axis steps only when the
            // doubled error crosses its bound, and a diagonal step moves both.
            int doubled = error * 2;
            if (doubled >= dy) {
                error += dy;
                x += stepX;
            }
            if (doubled <= dx) {
                error += dx;
                y += stepY;
            }
        }

        return changed;
    }

    /**
     * Fills the 4-connected region that holds the hit pixel's colour, bounded by the face quad and
     * the slot rectangle, with a breadth-first queue of slot-local indices.
     */
    static boolean floodFillPixels(Ship ship, PaintableSailMesh.Hit hit, int sailIndex, int[] argbPixels, int color) {
        PaintableSailMesh.Face face = faceForHit(ship, hit, sailIndex);
        if (face == null || !validPixels(argbPixels)) return false;

        PaintableSailMesh.AtlasSlot slot = face.slot();
        int startLocalX = hit.pixelX() - slot.x();
        int startLocalY = hit.pixelY() - slot.y();
        if (!isInsideFacePixel(face, startLocalX, startLocalY)) return false;

        int sourceColor = argbPixels[hit.pixelY() * ATLAS_SIZE + hit.pixelX()];
        // Refilling with the colour already there would change nothing, so it returns false at
        // once.
        if (sourceColor == color) return false;

        // visited covers only slot-local pixels, at index localY * width + localX; padding pixels
        // written by setMeshPixel are never queued.
        boolean[] visited = new boolean[slot.width() * slot.height()];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(startLocalY * slot.width() + startLocalX);
        boolean changed = false;

        while (!queue.isEmpty()) {
            int localIndex = queue.removeFirst();
            if (localIndex < 0 || localIndex >= visited.length || visited[localIndex]) continue;
            visited[localIndex] = true;

            int localX = localIndex % slot.width();
            int localY = localIndex / slot.width();
            if (!isInsideFacePixel(face, localX, localY)) continue;

            int atlasX = slot.x() + localX;
            int atlasY = slot.y() + localY;
            int atlasIndex = atlasY * ATLAS_SIZE + atlasX;
            // The colour test reads the atlas pixel before writing, so a pixel is recoloured only
            // while it still holds the source colour.
            if (argbPixels[atlasIndex] != sourceColor) continue;

            setMeshPixel(argbPixels, face, localX, localY, color);
            changed = true;

            // Each neighbour is queued only inside the slot bounds, so a step left from column 0
            // cannot wrap to the previous row's last pixel.
            if (localX > 0) queue.add(localIndex - 1);
            if (localX + 1 < slot.width()) queue.add(localIndex + 1);
            if (localY > 0) queue.add(localIndex - slot.width());
            if (localY + 1 < slot.height()) queue.add(localIndex + slot.width());
        }

        return changed;
    }

    /**
     * Swaps one exact ARGB value for another on every pixel inside the allowed faces. Faces whose
     * element is hidden are always skipped. A null or empty editable set means every element may
     * be edited; otherwise only listed elements are.
     */
    static boolean replaceColorPixels(
            Ship ship,
            int sailIndex,
            int[] argbPixels,
            int sourceColor,
            int color,
            Set<String> editableElements,
            Set<String> hiddenElements
    ) {
        if (ship == null || !validPixels(argbPixels) || sourceColor == color) return false;

        // An empty editable set is read as "no filter", not as "nothing editable".
        boolean filtered = editableElements != null && !editableElements.isEmpty();
        boolean changed = false;
        for (PaintableSailMesh.Face face : PaintableSailMesh.facesFor(ship, sailIndex)) {
            if (hiddenElements != null && hiddenElements.contains(face.elementId())) continue;
            if (filtered && !editableElements.contains(face.elementId())) continue;

            PaintableSailMesh.AtlasSlot slot = face.slot();
            for (int y = 0; y < slot.height(); y++) {
                for (int x = 0; x < slot.width(); x++) {
                    if (!isInsideFacePixel(face, x, y)) continue;

                    int index = (slot.y() + y) * ATLAS_SIZE + slot.x() + x;
                    if (argbPixels[index] != sourceColor) continue;

                    setMeshPixel(argbPixels, face, x, y, color);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Fills whole faces under the same hidden and editable filtering as replaceColorPixels;
     * returns true if any face passes the filter.
     */
    static boolean fillScopedPixels(
            Ship ship,
            int sailIndex,
            int[] argbPixels,
            int color,
            Set<String> editableElements,
            Set<String> hiddenElements
    ) {
        if (ship == null || !validPixels(argbPixels)) return false;

        boolean filtered = editableElements != null && !editableElements.isEmpty();
        boolean changed = false;
        for (PaintableSailMesh.Face face : PaintableSailMesh.facesFor(ship, sailIndex)) {
            if (hiddenElements != null && hiddenElements.contains(face.elementId())) continue;
            if (filtered && !editableElements.contains(face.elementId())) continue;

            fillFace(face, argbPixels, color);
            changed = true;
        }
        return changed;
    }

    private static PaintableSailMesh.Face faceForHit(Ship ship, PaintableSailMesh.Hit hit, int sailIndex) {
        if (ship == null || hit == null) return null;
        return PaintableSailMesh.faceFor(ship, sailIndex, hit.faceIndex());
    }

    /**
     * Stamps the brush at the local point and, when asked, at its reflections inside the slot. A
     * vertical mirror flips X: in a slot 32 wide, localX 5 maps to 26. A horizontal mirror flips
     * Y. With both set, a fourth stamp goes at the point reflected through the slot centre.
     */
    private static boolean paintBrushWithMirrors(
            PaintableSailMesh.Face face,
            int localX,
            int localY,
            int[] argbPixels,
            int color,
            int brushSize,
            boolean mirrorVertical,
            boolean mirrorHorizontal
    ) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        boolean changed = paintBrushAt(face, localX, localY, argbPixels, color, brushSize);
        if (mirrorVertical) {
            changed |= paintBrushAt(face, slot.width() - 1 - localX, localY, argbPixels, color, brushSize);
        }
        if (mirrorHorizontal) {
            changed |= paintBrushAt(face, localX, slot.height() - 1 - localY, argbPixels, color, brushSize);
        }
        if (mirrorVertical && mirrorHorizontal) {
            changed |= paintBrushAt(face, slot.width() - 1 - localX, slot.height() - 1 - localY, argbPixels, color, brushSize);
        }
        return changed;
    }

    /**
     * Stamps a square brush of brushSize pixels on a side, clipped to the face. The offsets run
     * from -(size / 2) to start + size - 1, so size 3 covers -1..1 and size 4 covers -2..1,
     * reaching one pixel further left and up.
     */
    private static boolean paintBrushAt(PaintableSailMesh.Face face, int centerLocalX, int centerLocalY, int[] argbPixels, int color, int brushSize) {
        int start = -(brushSize / 2);
        int end = start + brushSize - 1;
        boolean changed = false;
        PaintableSailMesh.AtlasSlot slot = face.slot();

        for (int y = start; y <= end; y++) {
            for (int x = start; x <= end; x++) {
                int localX = centerLocalX + x;
                int localY = centerLocalY + y;
                if (!isInsideFacePixel(face, localX, localY)) continue;

                int index = (slot.y() + localY) * ATLAS_SIZE + slot.x() + localX;
                // Pixels already in the colour are skipped, so the result reports a real change
                // inside the slot.
                if (argbPixels[index] == color) continue;
                setMeshPixel(argbPixels, face, localX, localY, color);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Tests the pixel centre (x + 0.5, y + 0.5) against the face quad. It uses the same diagonal
     * as fillFace, so filling and hit testing agree on which pixels belong to a face.
     */
    private static boolean isInsideFacePixel(PaintableSailMesh.Face face, int localX, int localY) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        if (localX < 0 || localX >= slot.width() || localY < 0 || localY >= slot.height()) return false;

        PaintableSailMesh.Vertex[] vertices = face.vertices();
        float pixelU = localX + 0.5F;
        float pixelV = localY + 0.5F;
        return isInsideTriangle(vertices[0], vertices[1], vertices[2], slot, pixelU, pixelV)
                || isInsideTriangle(vertices[0], vertices[2], vertices[3], slot, pixelU, pixelV);
    }

    /**
     * Barycentric test in slot pixel space, with vertex UVs scaled by slot width and height.
     */
    private static boolean isInsideTriangle(
            PaintableSailMesh.Vertex a,
            PaintableSailMesh.Vertex b,
            PaintableSailMesh.Vertex c,
            PaintableSailMesh.AtlasSlot slot,
            float pixelU,
            float pixelV
    ) {
        float ax = a.localU() * slot.width();
        float ay = a.localV() * slot.height();
        float bx = b.localU() * slot.width();
        float by = b.localV() * slot.height();
        float cx = c.localU() * slot.width();
        float cy = c.localV() * slot.height();
        float denominator = (by - cy) * (ax - cx) + (cx - bx) * (ay - cy);

        // Degenerate triangle: fall back to its bounding box
        if (Math.abs(denominator) < 0.00001F) {
            float minX = Math.min(ax, Math.min(bx, cx));
            float maxX = Math.max(ax, Math.max(bx, cx));
            float minY = Math.min(ay, Math.min(by, cy));
            float maxY = Math.max(ay, Math.max(by, cy));
            return pixelU >= minX && pixelU <= maxX && pixelV >= minY && pixelV <= maxY;
        }

        float weightA = ((by - cy) * (pixelU - cx) + (cx - bx) * (pixelV - cy)) / denominator;
        float weightB = ((cy - ay) * (pixelU - cx) + (ax - cx) * (pixelV - cy)) / denominator;
        float weightC = 1.0F - weightA - weightB;
        // The small negative tolerance counts pixels that lie on an edge, so centres on the shared
        // diagonal pass for both triangles and leave no gap.
        return weightA >= -0.001F && weightB >= -0.001F && weightC >= -0.001F;
    }

    /**
     * Scales each vertex's local UV into slot pixel units, then rasterises the quad as two
     * triangles over the same diagonal used by isInsideFacePixel.
     */
    private static void fillFace(PaintableSailMesh.Face face, int[] argbPixels, int color) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        PixelVertex[] vertices = new PixelVertex[4];
        for (int i = 0; i < face.vertices().length; i++) {
            PaintableSailMesh.Vertex vertex = face.vertices()[i];
            vertices[i] = new PixelVertex(vertex.localU() * slot.width(), vertex.localV() * slot.height());
        }

        fillTriangle(face, vertices[0], vertices[1], vertices[2], argbPixels, color);
        fillTriangle(face, vertices[0], vertices[2], vertices[3], argbPixels, color);
    }

    /**
     * Scans the triangle's bounding box, clamped into the slot, and writes each pixel whose centre
     * has all three weights at or above the tolerance.
     */
    private static void fillTriangle(
            PaintableSailMesh.Face face,
            PixelVertex a,
            PixelVertex b,
            PixelVertex c,
            int[] argbPixels,
            int color
    ) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        int minX = clampPixel(class_3532.method_15375(Math.min(a.x(), Math.min(b.x(), c.x()))), slot.width());
        int minY = clampPixel(class_3532.method_15375(Math.min(a.y(), Math.min(b.y(), c.y()))), slot.height());
        // The maximum edge has 1 subtracted before rounding, so a vertex at exactly 32.0 ends the
        // scan at pixel 31 instead of reaching past the triangle.
        int maxX = clampPixel(class_3532.method_15386(Math.max(a.x(), Math.max(b.x(), c.x())) - 1.0F), slot.width());
        int maxY = clampPixel(class_3532.method_15386(Math.max(a.y(), Math.max(b.y(), c.y())) - 1.0F), slot.height());

        float denominator = (b.y() - c.y()) * (a.x() - c.x()) + (c.x() - b.x()) * (a.y() - c.y());
        // A flat triangle would divide by nearly zero, so its clamped bounding box is filled
        // outright.
        if (Math.abs(denominator) < 0.00001F) {
            fillBounds(face, minX, minY, maxX, maxY, argbPixels, color);
            return;
        }

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                float pixelU = x + 0.5F;
                float pixelV = y + 0.5F;
                float weightA = ((b.y() - c.y()) * (pixelU - c.x()) + (c.x() - b.x()) * (pixelV - c.y())) / denominator;
                float weightB = ((c.y() - a.y()) * (pixelU - c.x()) + (a.x() - c.x()) * (pixelV - c.y())) / denominator;
                float weightC = 1.0F - weightA - weightB;
                if (!(weightA >= -0.001F && weightB >= -0.001F && weightC >= -0.001F)) continue;

                setMeshPixel(argbPixels, face, x, y, color);
            }
        }
    }

    /**
     * Writes every pixel in an inclusive rectangle of slot-local coordinates.
     */
    private static void fillBounds(PaintableSailMesh.Face face, int minX, int minY, int maxX, int maxY, int[] argbPixels, int color) {
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                setMeshPixel(argbPixels, face, x, y, color);
            }
        }
    }

    /**
     * Clamps the local point into the slot before writing, so an out-of-range coordinate lands on
     * the nearest edge pixel instead of in a neighbouring tile.
     */
    private static void setMeshPixel(int[] argbPixels, PaintableSailMesh.Face face, int localX, int localY, int color) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        int safeLocalX = clampPixel(localX, slot.width());
        int safeLocalY = clampPixel(localY, slot.height());
        int x = slot.x() + safeLocalX;
        int y = slot.y() + safeLocalY;

        // Pixels on the tile edge also bleed into the surrounding padding
        int minDx = safeLocalX == 0 ? -TILE_PADDING : 0;
        // A corner pixel such as local (0, 0) gets offsets -1..0 on both axes and writes a 2 by 2
        // block: itself plus three padding pixels. In a slot one pixel wide, both side offsets
        // apply and three columns are written.
        int maxDx = safeLocalX == slot.width() - 1 ? TILE_PADDING : 0;
        int minDy = safeLocalY == 0 ? -TILE_PADDING : 0;
        int maxDy = safeLocalY == slot.height() - 1 ? TILE_PADDING : 0;

        for (int yy = minDy; yy <= maxDy; yy++) {
            for (int xx = minDx; xx <= maxDx; xx++) {
                setAtlasPixel(argbPixels, x + xx, y + yy, color);
            }
        }
    }

    /**
     * Writes that fall outside the atlas square or past the array end are silently dropped; this
     * matters for padding next to slots on the atlas border.
     */
    private static void setAtlasPixel(int[] argbPixels, int x, int y, int color) {
        if (x < 0 || x >= ATLAS_SIZE || y < 0 || y >= ATLAS_SIZE) return;
        int index = y * ATLAS_SIZE + x;
        if (index < 0 || index >= argbPixels.length) return;
        argbPixels[index] = color;
    }

    private static boolean validPixels(int[] argbPixels) {
        return argbPixels != null && argbPixels.length >= ATLAS_SIZE * ATLAS_SIZE;
    }

    /**
     * Clamps into 0..size-1; a size of zero or less is treated as 1, so the result is 0.
     */
    private static int clampPixel(int value, int size) {
        return Math.max(0, Math.min(Math.max(1, size) - 1, value));
    }

    /**
     * A vertex position in slot-local pixel units, before rounding.
     */
    private record PixelVertex(float x, float y) {
    }
}
