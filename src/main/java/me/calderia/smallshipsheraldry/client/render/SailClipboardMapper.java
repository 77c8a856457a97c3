/*
 * Copies clipboard pixels onto a sail mesh surface. For a face list it builds a SailSurfaceLayout,
 * places the layout's pixels in a grid of cells 1/15 of a surface unit wide, and for each
 * clipboard pixel picks the nearest pixel within a fixed distance in the target's component,
 * producing atlas index to color replacements. It also turns a face-local pixel into a surface
 * point, or into a 3D position by bilinear interpolation between the face's corner vertices.
 * LAYOUT_CACHE is keyed by identity: the same list instance reuses its layout, an equal but
 * different list gets a new one, and entries are never removed.
 */
package me.calderia.smallshipsheraldry.client.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;

final class SailClipboardMapper {
    /**
     * Each surface unit spans 15 cells, so one cell is about 0.0667 wide.
     */
    private static final float GRID_SCALE = 15.0F;
    /**
     * One neighbouring cell on each side, giving a 3x3 block of cells to search.
     */
    private static final int SEARCH_RADIUS = 1;
    /**
     * The limit, about 0.0533, is below one cell width, so any allowed match lies inside the 3x3
     * block that closest searches.
     */
    private static final float MAX_SURFACE_DISTANCE_SQUARED = square(0.053333335F);
    /**
     * Identity keys avoid hashing whole face lists; the synchronized wrapper guards concurrent
     * computeIfAbsent calls.
     */
    private static final Map<List<PaintableSailMesh.Face>, SailSurfaceLayout> LAYOUT_CACHE =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private SailClipboardMapper() {
    }

    /**
     * The one-face list is new on every call, so its layout is built here and not cached.
     */
    static PaintableSailMesh.SurfacePoint point(PaintableSailMesh.Face face, int localPixelX, int localPixelY) {
        SailSurfaceLayout.Point point = SailSurfaceLayout.create(List.of(face)).point(face, localPixelX, localPixelY);
        return new PaintableSailMesh.SurfacePoint(point.u(), point.v(), point.componentId());
    }

    /**
     * Uses the cached layout of the whole list, so coordinates match those that map works with.
     */
    static PaintableSailMesh.SurfacePoint point(List<PaintableSailMesh.Face> faces,
                                                PaintableSailMesh.Face face,
                                                int localPixelX,
                                                int localPixelY) {
        SailSurfaceLayout.Point point = layout(faces).point(face, localPixelX, localPixelY);
        return new PaintableSailMesh.SurfacePoint(point.u(), point.v(), point.componentId());
    }

    /**
     * Samples the pixel centre: x 0 on a slot 4 wide gives u 0.125. Math.max treats a zero width
     * or height as 1.
     */
    static Vector3f position(PaintableSailMesh.Face face, int localPixelX, int localPixelY) {
        PaintableSailMesh.AtlasSlot slot = face.slot();
        float u = (localPixelX + 0.5F) / Math.max(1, slot.width());
        float v = (localPixelY + 0.5F) / Math.max(1, slot.height());
        return interpolate(face.vertices(), u, v);
    }

    /**
     * Returns atlas index to color; empty when there are no faces or the clipboard is empty.
     */
    static Map<Integer, Integer> map(List<PaintableSailMesh.Face> faces,
                                     PaintableSailMesh.SurfacePoint target,
                                     List<PaintableSailMesh.ClipboardPixel> clipboard,
                                     int targetAnchorFaceIndex,
                                     Set<String> selectedElements,
                                     Set<String> hiddenElements) {
        if (faces.isEmpty() || clipboard.isEmpty()) {
            return Map.of();
        }

        Map<Long, List<SurfacePixel>> grid = new HashMap<>();
        for (SailSurfaceLayout.Pixel pixel : layout(faces).pixels()) {
            // Since && binds tighter than ||, a pixel is skipped if it is in another component, is
            // hidden, or a non-empty selection leaves its element out; a null or empty selection
            // keeps every element.
            if (pixel.componentId() != target.componentId()
                    || hiddenElements != null && hiddenElements.contains(pixel.elementId())
                    || selectedElements != null && !selectedElements.isEmpty()
                    && !selectedElements.contains(pixel.elementId())) {
                continue;
            }
            SurfacePixel candidate = new SurfacePixel(pixel.atlasIndex(), pixel.u(), pixel.v());
            grid.computeIfAbsent(key(cell(pixel.u()), cell(pixel.v())), ignored -> new ArrayList<>()).add(candidate);
        }

        Map<Integer, Integer> replacements = new HashMap<>();
        // When several clipboard pixels land on the same atlas pixel, the last one's color wins.
        for (PaintableSailMesh.ClipboardPixel source : clipboard) {
            SurfacePixel best = closest(grid, target.u() + source.offsetU(), target.v() + source.offsetV());
            if (best != null) {
                replacements.put(best.atlasIndex(), source.color());
            }
        }
        return replacements;
    }

    private static SurfacePixel closest(Map<Long, List<SurfacePixel>> grid, float targetU, float targetV) {
        // Example: targetU 0.5 falls in cell floor(7.5) = 7, so cells 6 to 8 are searched.
        int centerX = cell(targetU);
        int centerY = cell(targetV);
        SurfacePixel best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int cellY = centerY - SEARCH_RADIUS; cellY <= centerY + SEARCH_RADIUS; cellY++) {
            for (int cellX = centerX - SEARCH_RADIUS; cellX <= centerX + SEARCH_RADIUS; cellX++) {
                for (SurfacePixel candidate : grid.getOrDefault(key(cellX, cellY), List.of())) {
                    float deltaU = candidate.u() - targetU;
                    float deltaV = candidate.v() - targetV;
                    float distance = deltaU * deltaU + deltaV * deltaV;
                    // Strict less-than keeps the first candidate found when two are equally close.
                    if (distance <= MAX_SURFACE_DISTANCE_SQUARED && distance < bestDistance) {
                        best = candidate;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    private static SailSurfaceLayout layout(List<PaintableSailMesh.Face> faces) {
        return LAYOUT_CACHE.computeIfAbsent(faces, SailSurfaceLayout::create);
    }

    private static Vector3f interpolate(PaintableSailMesh.Vertex[] vertices, float u, float v) {
        // Corners are the vertices whose local UV lies nearest to each unit-square corner; u
        // blends along the top and bottom edges, then v blends between them.
        PaintableSailMesh.Vertex topLeft = closestVertex(vertices, 0.0F, 0.0F);
        PaintableSailMesh.Vertex topRight = closestVertex(vertices, 1.0F, 0.0F);
        PaintableSailMesh.Vertex bottomRight = closestVertex(vertices, 1.0F, 1.0F);
        PaintableSailMesh.Vertex bottomLeft = closestVertex(vertices, 0.0F, 1.0F);
        Vector3f top = lerp(topLeft, topRight, u);
        Vector3f bottom = lerp(bottomLeft, bottomRight, u);
        return top.lerp(bottom, v);
    }

    private static PaintableSailMesh.Vertex closestVertex(PaintableSailMesh.Vertex[] vertices,
                                                          float targetU,
                                                          float targetV) {
        // The array must be non-empty, since vertices[0] is read first.
        PaintableSailMesh.Vertex closest = vertices[0];
        float closestDistance = Float.MAX_VALUE;
        for (PaintableSailMesh.Vertex vertex : vertices) {
            float deltaU = vertex.localU() - targetU;
            float deltaV = vertex.localV() - targetV;
            float distance = deltaU * deltaU + deltaV * deltaV;
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = vertex;
            }
        }
        return closest;
    }

    private static Vector3f lerp(PaintableSailMesh.Vertex a, PaintableSailMesh.Vertex b, float value) {
        return new Vector3f(
                a.x() + (b.x() - a.x()) * value,
                a.y() + (b.y() - a.y()) * value,
                a.z() + (b.z() - a.z()) * value
        );
    }

    private static int cell(float coordinate) {
        return (int) Math.floor(coordinate * GRID_SCALE);
    }

    private static long key(int x, int y) {
        // x fills the high 32 bits; the mask stops a negative y from sign-extending into them.
        // Example: x 1, y -1 gives 0x1FFFFFFFF.
        return ((long) x << 32) ^ (y & 0xFFFFFFFFL);
    }

    private static float square(float value) {
        return value * value;
    }

    private record SurfacePixel(int atlasIndex, float u, float v) {
    }
}
