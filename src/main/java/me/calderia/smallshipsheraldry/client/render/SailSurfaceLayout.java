/*
 * Flattens the faces of a paintable sail mesh onto one 2D surface so that every atlas texel of a
 * face gets a surface coordinate. create first builds each face's corner positions and four edges,
 * then pairs up edges of faces whose normals roughly agree, keeping only the best-scoring pairs so
 * that each edge is joined at most once. It then walks each connected group breadth-first from its
 * lowest faceIndex, orients that seed face against a world-up reference and unfolds each neighbor
 * across the shared edge. Every face in a group carries the seed's faceIndex as its componentId.
 * The finished placements and pixel list are stored in unmodifiable copies and read through point
 * and pixels.
 */
package me.calderia.smallshipsheraldry.client.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;

final class SailSurfaceLayout {
    /**
     * Texels per surface unit: a slot 30 texels wide becomes a face 2.0 units wide, and texel x
     * maps to (x + 0.5) / 15.
     */
    private static final float GRID_SCALE = 15.0F;
    /**
     * Largest allowed distance, in mesh position units, between matching endpoints of two edges
     * before they count as one shared edge.
     */
    private static final float EDGE_JOIN_DISTANCE = 0.23333333F;
    /**
     * Minimum cosine between two face normals for their edges to be joined; 0.25 rejects pairs
     * bent more than about 75.5 degrees apart.
     */
    private static final float MIN_NORMAL_DOT = 0.25F;
    /**
     * Shared threshold for both lengths and squared lengths, used to treat near-zero vectors and
     * segments as degenerate.
     */
    private static final float EPSILON = 1.0e-6F;

    /**
     * Keyed by faceIndex; holds one entry for every face passed to create.
     */
    private final Map<Integer, FacePlacement> placements;
    private final List<Pixel> pixels;

    private SailSurfaceLayout(Map<Integer, FacePlacement> placements, List<Pixel> pixels) {
        this.placements = placements;
        this.pixels = pixels;
    }

    /**
     * Builds geometry first, then connections from it, then placements from both; each step needs
     * the result of the previous one. An empty face list yields a layout with no placements and no
     * pixels.
     */
    static SailSurfaceLayout create(List<PaintableSailMesh.Face> faces) {
        if (faces.isEmpty()) {
            return new SailSurfaceLayout(Map.of(), List.of());
        }

        Map<Integer, FaceGeometry> geometry = new HashMap<>();
        for (PaintableSailMesh.Face face : faces) {
            geometry.put(face.faceIndex(), FaceGeometry.of(face));
        }

        Map<Integer, List<Connection>> connections = connectEdges(faces, geometry);
        Map<Integer, FacePlacement> placements = placeFaces(faces, geometry, connections);
        return new SailSurfaceLayout(Map.copyOf(placements), buildPixels(faces, placements));
    }

    /**
     * Returns the surface position of a texel's center, using the same formula as buildPixels, so
     * it agrees with the matching Pixel. A face that was not part of create gets (0, 0) and its
     * own faceIndex as componentId.
     */
    Point point(PaintableSailMesh.Face face, int localPixelX, int localPixelY) {
        FacePlacement placement = this.placements.get(face.faceIndex());
        if (placement == null) {
            return new Point(0.0F, 0.0F, face.faceIndex());
        }
        // Pixel (0, 0) maps to local (0.0333, 0.0333), the center of the first texel rather than
        // its corner.
        float localU = (localPixelX + 0.5F) / GRID_SCALE;
        float localV = (localPixelY + 0.5F) / GRID_SCALE;
        Vector2 surface = placement.transform().map(localU, localV);
        return new Point(surface.x(), surface.y(), placement.componentId());
    }

    List<Pixel> pixels() {
        return this.pixels;
    }

    /**
     * Compares every pair of faces and all 4 x 4 of their edge pairings, then joins edges
     * greedily. The result maps each faceIndex to the connections that touch it; faces with no
     * accepted match have no entry.
     */
    private static Map<Integer, List<Connection>> connectEdges(
            List<PaintableSailMesh.Face> faces,
            Map<Integer, FaceGeometry> geometry) {
        List<EdgeCandidate> candidates = new ArrayList<>();
        for (int firstIndex = 0; firstIndex < faces.size(); firstIndex++) {
            PaintableSailMesh.Face firstFace = faces.get(firstIndex);
            FaceGeometry first = geometry.get(firstFace.faceIndex());
            for (int secondIndex = firstIndex + 1; secondIndex < faces.size(); secondIndex++) {
                PaintableSailMesh.Face secondFace = faces.get(secondIndex);
                // Normals are copied before normalizing so the faces' own vectors are not changed.
                float normalDot = new Vector3f(firstFace.normal()).normalize()
                        .dot(new Vector3f(secondFace.normal()).normalize());
                // Faces facing strongly away from each other are never joined, even if their edges
                // coincide in space.
                if (normalDot < MIN_NORMAL_DOT) {
                    continue;
                }
                FaceGeometry second = geometry.get(secondFace.faceIndex());
                for (Edge firstEdge : first.edges()) {
                    for (Edge secondEdge : second.edges()) {
                        EdgeMatch match = match(firstEdge, secondEdge);
                        if (match != null) {
                            candidates.add(new EdgeCandidate(
                                    firstFace.faceIndex(),
                                    firstEdge.index(),
                                    secondFace.faceIndex(),
                                    secondEdge.index(),
                                    match.reversed(),
                                    match.score()
                            ));
                        }
                    }
                }
            }
        }

        // Lower score means a closer fit, so the best matches claim their edges first.
        candidates.sort(Comparator.comparingDouble(EdgeCandidate::score));
        Set<Long> occupiedEdges = new HashSet<>();
        Map<Integer, List<Connection>> result = new HashMap<>();
        for (EdgeCandidate candidate : candidates) {
            long firstKey = edgeKey(candidate.firstFaceIndex(), candidate.firstEdgeIndex());
            long secondKey = edgeKey(candidate.secondFaceIndex(), candidate.secondEdgeIndex());
            // Once an edge is used it cannot join a second face, so each edge ends up in at most
            // one connection.
            if (occupiedEdges.contains(firstKey) || occupiedEdges.contains(secondKey)) {
                continue;
            }
            occupiedEdges.add(firstKey);
            occupiedEdges.add(secondKey);
            Connection connection = new Connection(
                    candidate.firstFaceIndex(),
                    candidate.firstEdgeIndex(),
                    candidate.secondFaceIndex(),
                    candidate.secondEdgeIndex(),
                    candidate.reversed()
            );
            // The same Connection object goes into both faces' lists, so the traversal can cross
            // it from either side.
            result.computeIfAbsent(candidate.firstFaceIndex(), ignored -> new ArrayList<>()).add(connection);
            result.computeIfAbsent(candidate.secondFaceIndex(), ignored -> new ArrayList<>()).add(connection);
        }
        return result;
    }

    /**
     * Returns null for a degenerate edge, for lengths differing by more than the 0.72 ratio, or
     * when endpoints are too far apart. For example, lengths 1.0 and 0.8 give a ratio of 0.8,
     * which passes and adds a 0.2 penalty to the score.
     */
    private static EdgeMatch match(Edge first, Edge second) {
        float firstLength = first.start3().distance(first.end3());
        float secondLength = second.start3().distance(second.end3());
        if (firstLength < EPSILON || secondLength < EPSILON) {
            return null;
        }
        float lengthRatio = Math.min(firstLength, secondLength) / Math.max(firstLength, secondLength);
        if (lengthRatio < 0.72F) {
            return null;
        }

        float directStart = first.start3().distance(second.start3());
        float directEnd = first.end3().distance(second.end3());
        float reversedStart = first.start3().distance(second.end3());
        float reversedEnd = first.end3().distance(second.start3());
        float directMax = Math.max(directStart, directEnd);
        float reversedMax = Math.max(reversedStart, reversedEnd);
        // Reversed means the second edge runs the opposite way; it is chosen only when swapping
        // its endpoints gives a strictly smaller worst-case gap, so ties stay direct.
        boolean reversed = reversedMax < directMax;
        float maxDistance = reversed ? reversedMax : directMax;
        if (maxDistance > EDGE_JOIN_DISTANCE) {
            return null;
        }
        float score = reversed
                ? reversedStart + reversedEnd + (1.0F - lengthRatio)
                : directStart + directEnd + (1.0F - lengthRatio);
        return new EdgeMatch(reversed, score);
    }

    /**
     * Seeds are taken in ascending faceIndex order. Any face reachable from an earlier seed is
     * already placed when the loop reaches it, so each componentId is the smallest faceIndex in
     * its group.
     */
    private static Map<Integer, FacePlacement> placeFaces(
            List<PaintableSailMesh.Face> faces,
            Map<Integer, FaceGeometry> geometry,
            Map<Integer, List<Connection>> connections) {
        Map<Integer, PaintableSailMesh.Face> facesByIndex = new HashMap<>();
        for (PaintableSailMesh.Face face : faces) {
            facesByIndex.put(face.faceIndex(), face);
        }
        List<PaintableSailMesh.Face> orderedFaces = new ArrayList<>(faces);
        orderedFaces.sort(Comparator.comparingInt(PaintableSailMesh.Face::faceIndex));

        Map<Integer, FacePlacement> placements = new HashMap<>();
        for (PaintableSailMesh.Face seed : orderedFaces) {
            if (placements.containsKey(seed.faceIndex())) {
                continue;
            }
            int componentId = seed.faceIndex();
            // The component is gathered up front only so that seedTransform can average the
            // normals of the whole group.
            Set<Integer> componentFaces = collectComponent(seed.faceIndex(), connections);
            Transform seedTransform = seedTransform(seed, geometry.get(seed.faceIndex()), componentFaces, facesByIndex);
            placements.put(seed.faceIndex(), new FacePlacement(seedTransform, componentId));

            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(seed.faceIndex());
            while (!queue.isEmpty()) {
                int currentFaceIndex = queue.removeFirst();
                FacePlacement currentPlacement = placements.get(currentFaceIndex);
                FaceGeometry currentGeometry = geometry.get(currentFaceIndex);
                // The first connection to reach a face decides its placement. Later connections
                // into already-placed faces, such as the closing edge of a loop, are ignored and
                // never reconciled.
                for (Connection connection : connections.getOrDefault(currentFaceIndex, List.of())) {
                    int neighborFaceIndex = connection.other(currentFaceIndex);
                    if (placements.containsKey(neighborFaceIndex)) {
                        continue;
                    }
                    FaceGeometry neighborGeometry = geometry.get(neighborFaceIndex);
                    Transform neighborTransform = unfold(
                            currentFaceIndex,
                            currentGeometry,
                            currentPlacement.transform(),
                            neighborGeometry,
                            connection
                    );
                    placements.put(
                            neighborFaceIndex,
                            new FacePlacement(neighborTransform, componentId)
                    );
                    queue.addLast(neighborFaceIndex);
                }
            }
        }
        return placements;
    }

    /**
     * Plain breadth-first flood over connections; the Set.add result doubles as the visited check.
     */
    private static Set<Integer> collectComponent(int seedFaceIndex, Map<Integer, List<Connection>> connections) {
        Set<Integer> component = new HashSet<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        component.add(seedFaceIndex);
        queue.add(seedFaceIndex);
        while (!queue.isEmpty()) {
            int current = queue.removeFirst();
            for (Connection connection : connections.getOrDefault(current, List.of())) {
                int neighbor = connection.other(current);
                if (component.add(neighbor)) {
                    queue.addLast(neighbor);
                }
            }
        }
        return component;
    }

    /**
     * Builds a rotation or reflection with unit scale and zero offset, so the seed's top-left
     * corner lands at the origin. The plane is set by the group's averaged normal, and world up
     * projected onto it becomes the vertical axis. The seed's local u direction, projected into
     * that plane, becomes the surface x axis.
     */
    private static Transform seedTransform(
            PaintableSailMesh.Face seed,
            FaceGeometry seedGeometry,
            Set<Integer> componentFaces,
            Map<Integer, PaintableSailMesh.Face> facesByIndex) {
        Vector3f normal = new Vector3f();
        Vector3f reference = new Vector3f(seed.normal()).normalize();
        for (int faceIndex : componentFaces) {
            PaintableSailMesh.Face face = facesByIndex.get(faceIndex);
            if (face == null || face.normal().lengthSquared() < EPSILON) {
                continue;
            }
            Vector3f faceNormal = new Vector3f(face.normal()).normalize();
            // Normals pointing away from the seed's are flipped so that faces wound the opposite
            // way do not cancel the average.
            if (faceNormal.dot(reference) < 0.0F) {
                faceNormal.negate();
            }
            normal.add(faceNormal);
        }
        if (normal.lengthSquared() < EPSILON) {
            normal.set(reference);
        } else {
            normal.normalize();
        }
        // Canonicalizing fixes the normal's sign, which makes the horizontal axis from the cross
        // product below come out the same whichever way the faces are wound.
        canonicalize(normal);

        Vector3f vertical = projectOntoPlane(new Vector3f(0.0F, 1.0F, 0.0F), normal);
        if (vertical.lengthSquared() < EPSILON) {
            // If the plane is horizontal, world up projects to zero, so the Z axis is used as the
            // vertical reference instead.
            vertical = projectOntoPlane(new Vector3f(0.0F, 0.0F, 1.0F), normal);
        }
        vertical.normalize();
        Vector3f horizontal = new Vector3f(vertical).cross(normal).normalize();
        canonicalize(horizontal);

        Vector3f physicalU = new Vector3f(seedGeometry.topRight3()).sub(seedGeometry.topLeft3());
        Vector3f physicalV = new Vector3f(seedGeometry.bottomLeft3()).sub(seedGeometry.topLeft3());
        Vector2 xAxis = projectedDirection(physicalU, horizontal, vertical);
        Vector2 expectedY = projectedDirection(physicalV, horizontal, vertical);
        // Both perpendiculars of xAxis are tried; for xAxis (1, 0) they are (0, 1) and (0, -1).
        // The one closer to the seed's projected local v direction wins, and a tie picks the
        // first.
        Vector2 clockwiseY = new Vector2(-xAxis.y(), xAxis.x());
        Vector2 counterClockwiseY = new Vector2(xAxis.y(), -xAxis.x());
        Vector2 yAxis = clockwiseY.dot(expectedY) >= counterClockwiseY.dot(expectedY) ? clockwiseY : counterClockwiseY;
        // The column layout makes local x map along xAxis and local y along yAxis.
        return new Transform(xAxis.x(), yAxis.x(), xAxis.y(), yAxis.y(), 0.0F, 0.0F);
    }

    /**
     * A direction perpendicular to the plane projects to nothing, so it falls back to (1, 0)
     * rather than normalizing a zero vector.
     */
    private static Vector2 projectedDirection(Vector3f direction, Vector3f horizontal, Vector3f vertical) {
        Vector2 projected = new Vector2(direction.dot(horizontal), direction.dot(vertical));
        if (projected.lengthSquared() < EPSILON) {
            return new Vector2(1.0F, 0.0F);
        }
        return projected.normalize();
    }

    /**
     * Maps the neighbor's shared edge exactly onto the current face's edge as already placed, with
     * its endpoints swapped when the connection is reversed. This gives two candidates, a rotation
     * and a reflection. The candidate that puts the neighbor's center on the opposite side of the
     * edge from the current center is taken, so the faces lie side by side and do not overlap.
     */
    private static Transform unfold(
            int currentFaceIndex,
            FaceGeometry currentGeometry,
            Transform currentTransform,
            FaceGeometry neighborGeometry,
            Connection connection) {
        Edge currentEdge = currentGeometry.edges()[connection.edgeIndex(currentFaceIndex)];
        Edge neighborEdge = neighborGeometry.edges()[connection.otherEdgeIndex(currentFaceIndex)];
        Vector2 currentStart = currentTransform.map(currentEdge.start2().x(), currentEdge.start2().y());
        Vector2 currentEnd = currentTransform.map(currentEdge.end2().x(), currentEdge.end2().y());
        Vector2 targetStart = connection.reversed() ? currentEnd : currentStart;
        Vector2 targetEnd = connection.reversed() ? currentStart : currentEnd;

        Transform regular = Transform.between(neighborEdge.start2(), neighborEdge.end2(), targetStart, targetEnd, false);
        Transform reflected = Transform.between(neighborEdge.start2(), neighborEdge.end2(), targetStart, targetEnd, true);
        Vector2 currentCenter = currentTransform.map(currentGeometry.width() * 0.5F, currentGeometry.height() * 0.5F);
        Vector2 regularCenter = regular.map(neighborGeometry.width() * 0.5F, neighborGeometry.height() * 0.5F);
        Vector2 reflectedCenter = reflected.map(neighborGeometry.width() * 0.5F, neighborGeometry.height() * 0.5F);

        Vector2 edgeDirection = targetEnd.subtract(targetStart);
        float currentSide = edgeDirection.cross(currentCenter.subtract(targetStart));
        float regularSide = edgeDirection.cross(regularCenter.subtract(targetStart));
        float reflectedSide = edgeDirection.cross(reflectedCenter.subtract(targetStart));
        // A product below zero means opposite signs. For example, currentSide 2 with regularSide
        // -1.5 and reflectedSide 1.5 chooses regular.
        boolean regularOpposite = currentSide * regularSide < 0.0F;
        boolean reflectedOpposite = currentSide * reflectedSide < 0.0F;
        if (regularOpposite != reflectedOpposite) {
            return regularOpposite ? regular : reflected;
        }
        // When both or neither candidate is on the opposite side, the one whose signed side comes
        // closest to cancelling currentSide is preferred, and a tie picks regular.
        return Math.abs(regularSide + currentSide) <= Math.abs(reflectedSide + currentSide) ? regular : reflected;
    }

    /**
     * Emits one Pixel per texel of each placed face, row by row, in the input face order.
     */
    private static List<Pixel> buildPixels(
            List<PaintableSailMesh.Face> faces,
            Map<Integer, FacePlacement> placements) {
        List<Pixel> pixels = new ArrayList<>();
        for (PaintableSailMesh.Face face : faces) {
            FacePlacement placement = placements.get(face.faceIndex());
            if (placement == null) {
                continue;
            }
            PaintableSailMesh.AtlasSlot slot = face.slot();
            for (int localY = 0; localY < slot.height(); localY++) {
                for (int localX = 0; localX < slot.width(); localX++) {
                    Vector2 point = placement.transform().map(
                            (localX + 0.5F) / GRID_SCALE,
                            (localY + 0.5F) / GRID_SCALE
                    );
                    // Row-major index into the atlas: a slot at (4, 2) with localX 1 and localY 0
                    // gives 2 * ATLAS_WIDTH + 5.
                    int atlasIndex = (slot.y() + localY) * HeraldryTextureGenerator.ATLAS_WIDTH + slot.x() + localX;
                    pixels.add(new Pixel(atlasIndex, face.faceIndex(), face.elementId(), point.x(), point.y(), placement.componentId()));
                }
            }
        }
        return List.copyOf(pixels);
    }

    /**
     * Removes the normal component from axis in place and returns that same vector; normal must
     * already be unit length for the result to lie in the plane.
     */
    private static Vector3f projectOntoPlane(Vector3f axis, Vector3f normal) {
        return axis.sub(new Vector3f(normal).mul(axis.dot(normal)));
    }

    /**
     * Flips the vector so that its largest-magnitude component is positive; ties are decided in
     * the order x, then y, then z.
     */
    private static void canonicalize(Vector3f vector) {
        float x = Math.abs(vector.x());
        float y = Math.abs(vector.y());
        float z = Math.abs(vector.z());
        float dominant = x >= y && x >= z ? vector.x() : y >= z ? vector.y() : vector.z();
        if (dominant < 0.0F) {
            vector.negate();
        }
    }

    /**
     * Puts faceIndex in the high 32 bits and edgeIndex in the low 32, so each (face, edge) pair
     * gets its own key.
     */
    private static long edgeKey(int faceIndex, int edgeIndex) {
        return (((long) faceIndex) << 32) ^ (edgeIndex & 0xffffffffL);
    }

    /**
     * Surface coordinates plus the component they belong to; coordinates from different components
     * share no common frame.
     */
    record Point(float u, float v, int componentId) {}

    record Pixel(int atlasIndex, int faceIndex, String elementId, float u, float v, int componentId) {}

    private record FacePlacement(Transform transform, int componentId) {}

    private record FaceGeometry(
            float width,
            float height,
            Vector3f topLeft3,
            Vector3f topRight3,
            Vector3f bottomRight3,
            Vector3f bottomLeft3,
            Edge[] edges
    ) {
        /**
         * Takes the four vertices nearest the local UV corners and builds edges around the face in
         * the order top, right, bottom, left. Each edge keeps its 2D endpoints in the face's own
         * unscaled frame (slot size divided by GRID_SCALE) and its 3D endpoints in mesh space. If
         * one vertex is nearest to two corners, that edge has zero length and match rejects it.
         */
        private static FaceGeometry of(PaintableSailMesh.Face face) {
            PaintableSailMesh.AtlasSlot slot = face.slot();
            float width = slot.width() / GRID_SCALE;
            float height = slot.height() / GRID_SCALE;
            Vector3f topLeft = position(closestVertex(face, 0.0F, 0.0F));
            Vector3f topRight = position(closestVertex(face, 1.0F, 0.0F));
            Vector3f bottomRight = position(closestVertex(face, 1.0F, 1.0F));
            Vector3f bottomLeft = position(closestVertex(face, 0.0F, 1.0F));
            Edge[] edges = new Edge[]{
                    new Edge(0, new Vector2(0.0F, 0.0F), new Vector2(width, 0.0F), topLeft, topRight),
                    new Edge(1, new Vector2(width, 0.0F), new Vector2(width, height), topRight, bottomRight),
                    new Edge(2, new Vector2(width, height), new Vector2(0.0F, height), bottomRight, bottomLeft),
                    new Edge(3, new Vector2(0.0F, height), new Vector2(0.0F, 0.0F), bottomLeft, topLeft)
            };
            return new FaceGeometry(width, height, topLeft, topRight, bottomRight, bottomLeft, edges);
        }
    }

    /**
     * Ties keep the earlier vertex. A face with an empty vertex array throws at the index 0
     * access.
     */
    private static PaintableSailMesh.Vertex closestVertex(PaintableSailMesh.Face face, float targetU, float targetV) {
        PaintableSailMesh.Vertex closest = face.vertices()[0];
        float closestDistance = Float.MAX_VALUE;
        for (PaintableSailMesh.Vertex vertex : face.vertices()) {
            float deltaU = vertex.localU() - targetU;
            float deltaV = vertex.localV() - targetV;
            float distance = deltaU * deltaU + deltaV * deltaV;
            if (distance < closestDistance) {
                closest = vertex;
                closestDistance = distance;
            }
        }
        return closest;
    }

    private static Vector3f position(PaintableSailMesh.Vertex vertex) {
        return new Vector3f(vertex.x(), vertex.y(), vertex.z());
    }

    private record Edge(int index, Vector2 start2, Vector2 end2, Vector3f start3, Vector3f end3) {}

    private record EdgeMatch(boolean reversed, float score) {}

    private record EdgeCandidate(
            int firstFaceIndex,
            int firstEdgeIndex,
            int secondFaceIndex,
            int secondEdgeIndex,
            boolean reversed,
            float score
    ) {}

    /**
     * One shared edge between two faces; the helper methods let either face read its own side or
     * the other side.
     */
    private record Connection(
            int firstFaceIndex,
            int firstEdgeIndex,
            int secondFaceIndex,
            int secondEdgeIndex,
            boolean reversed
    ) {
        /**
         * Any index that is not firstFaceIndex is treated as the second face.
         */
        private int other(int faceIndex) {
            return faceIndex == this.firstFaceIndex ? this.secondFaceIndex : this.firstFaceIndex;
        }

        private int edgeIndex(int faceIndex) {
            return faceIndex == this.firstFaceIndex ? this.firstEdgeIndex : this.secondEdgeIndex;
        }

        private int otherEdgeIndex(int faceIndex) {
            return faceIndex == this.firstFaceIndex ? this.secondEdgeIndex : this.firstEdgeIndex;
        }
    }

    /**
     * A 2x2 linear part followed by a translation, applied as a column-vector multiply.
     */
    private record Transform(float m00, float m01, float m10, float m11, float offsetX, float offsetY) {
        private Vector2 map(float x, float y) {
            return new Vector2(
                    m00 * x + m01 * y + offsetX,
                    m10 * x + m11 * y + offsetY
            );
        }

        /**
         * Builds the similarity that sends localStart to targetStart and localEnd to targetEnd,
         * with scale |target| / |local|. For local (1, 0) and target (0, 2), the regular branch
         * gives a = 0 and b = 2, a 90-degree turn with double scale. The reflected branch gives a
         * matrix with diagonal 0 and off-diagonal 2, which sends (1, 0) to (0, 2) as a mirror
         * image.
         */
        private static Transform between(
                Vector2 localStart,
                Vector2 localEnd,
                Vector2 targetStart,
                Vector2 targetEnd,
                boolean reflected) {
            Vector2 local = localEnd.subtract(localStart);
            Vector2 target = targetEnd.subtract(targetStart);
            float lengthSquared = local.lengthSquared();
            // A zero-length source edge has no direction, so only a translation from start to
            // start is returned.
            if (lengthSquared < EPSILON) {
                return new Transform(1.0F, 0.0F, 0.0F, 1.0F, targetStart.x() - localStart.x(), targetStart.y() - localStart.y());
            }
            float m00;
            float m01;
            float m10;
            float m11;
            if (reflected) {
                float a = (target.x() * local.x() - target.y() * local.y()) / lengthSquared;
                float b = (target.x() * local.y() + target.y() * local.x()) / lengthSquared;
                m00 = a;
                m01 = b;
                m10 = b;
                m11 = -a;
            } else {
                float a = (target.x() * local.x() + target.y() * local.y()) / lengthSquared;
                float b = (target.y() * local.x() - target.x() * local.y()) / lengthSquared;
                m00 = a;
                m01 = -b;
                m10 = b;
                m11 = a;
            }
            // The offset is solved last so that localStart lands exactly on targetStart after the
            // linear part.
            float offsetX = targetStart.x() - (m00 * localStart.x() + m01 * localStart.y());
            float offsetY = targetStart.y() - (m10 * localStart.x() + m11 * localStart.y());
            return new Transform(m00, m01, m10, m11, offsetX, offsetY);
        }
    }

    private record Vector2(float x, float y) {
        private Vector2 subtract(Vector2 other) {
            return new Vector2(this.x - other.x, this.y - other.y);
        }

        private float dot(Vector2 other) {
            return this.x * other.x + this.y * other.y;
        }

        /**
         * The z component of the 3D cross product; its sign tells which side of this vector the
         * other lies on, which unfold relies on.
         */
        private float cross(Vector2 other) {
            return this.x * other.y - this.y * other.x;
        }

        private float lengthSquared() {
            return this.x * this.x + this.y * this.y;
        }

        /**
         * A near-zero vector falls back to (1, 0) so callers never divide by zero.
         */
        private Vector2 normalize() {
            float length = (float) Math.sqrt(this.lengthSquared());
            if (length < EPSILON) {
                return new Vector2(1.0F, 0.0F);
            }
            return new Vector2(this.x / length, this.y / length);
        }
    }
}
