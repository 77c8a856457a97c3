/*
 * Builds and caches, per ship preview type, the layout of paintable sail faces in a shared paint
 * atlas, and produces those faces for a posed sail model. For each sail state, the preview ship
 * drives the sail model's animation, and the model's part tree is walked by reflection.
 * CubeFaceCollector turns each cube's emitted vertices into four-vertex RawFaces keyed by state,
 * element path, cube index and polygon index. The faces are filtered by element name, packed into
 * atlas slots, and stored in an immutable Definition. collectFaces later repeats the same walk and
 * looks keys up in that Definition, so both walks must visit parts, cubes and polygons in the same
 * order.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.client.model.sail.BriggSailModel;
import com.talhanation.smallships.client.model.sail.CogSailModel;
import com.talhanation.smallships.client.model.sail.DrakkarSailModel;
import com.talhanation.smallships.client.model.sail.GalleySailModel;
import com.talhanation.smallships.client.model.sail.SailModel;
import com.talhanation.smallships.world.entity.ship.Ship;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;

import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_630;

import org.joml.Vector3f;

final class SailMeshDefinitionBuilder {
    /**
     * Only these four types have a sail model; for any other type createModel returns null and
     * buildDefinition yields Definition.empty().
     */
    private static final Map<ShipPreviewType, Supplier<SailModel>> MODEL_FACTORIES =
            Map.of(
                    ShipPreviewType.COG, CogSailModel::new,
                    ShipPreviewType.BRIGG, BriggSailModel::new,
                    ShipPreviewType.GALLEY, GalleySailModel::new,
                    ShipPreviewType.DRAKKAR, DrakkarSailModel::new
            );
    /**
     * Filled lazily by definition(); each type's result, including an empty one, is built once and
     * kept for the life of the class.
     */
    private static final Map<ShipPreviewType, Definition> DEFINITIONS = new HashMap<>();
    /**
     * Both reflective fields are resolved once at class load; if either is null, cubes or children
     * returns an empty collection and no faces are found.
     */
    private static final Field MODEL_PART_CUBES = findModelPartField(List.class);
    private static final Field MODEL_PART_CHILDREN = findModelPartField(Map.class);
    /**
     * Padding is added on every side, so a tile 10 wide occupies 12 atlas columns.
     */
    private static final int TILE_PADDING = 1;

    private SailMeshDefinitionBuilder() {
    }

    static Definition definition(ShipPreviewType type) {
        // The first request for a type runs the full two-pass bake; later calls return the cached
        // result.
        return DEFINITIONS.computeIfAbsent(type, SailMeshDefinitionBuilder::buildDefinition);
    }

    static SailModel createModel(ShipPreviewType type) {
        Supplier<SailModel> factory = MODEL_FACTORIES.get(type);
        // A fresh model is built on each call, so callers do not share animation state.
        return factory == null ? null : factory.get();
    }

    /**
     * The model must already be posed for the given state, because that state is part of every
     * face key; faces whose key got no slot during the bake are dropped.
     */
    static List<PaintableSailMesh.Face> collectFaces(SailModel sailModel, class_4587 matrices, Definition definition, int state) {
        List<PaintableSailMesh.Face> faces = new ArrayList<>();
        for (RawFace rawFace : collectRawFaces(sailModel, matrices, state)) {
            PaintableSailMesh.AtlasSlot slot = definition.faceSlot(rawFace.key());
            if (slot != null && isPaintableFace(rawFace)) {
                faces.add(rawFace.toFace(slot));
            }
        }
        return faces;
    }

    private static Definition buildDefinition(ShipPreviewType type) {
        // The blank-pattern preview ship is used only to set SAIL_STATE and drive setupAnim;
        // without a ship or a model, nothing can be baked.
        Ship previewShip = PreviewShipFactory.create(type, HeraldryPatternData.blank().withShipType(type));
        SailModel sailModel = createModel(type);
        if (previewShip == null || sailModel == null) {
            return Definition.empty();
        }

        // The TreeMap gives a stable iteration order, and a repeated key only overwrites its tile
        // size.
        TreeMap<String, TileSize> faceTiles = new TreeMap<>();
        Map<String, PaintableSailMesh.Element> elements = new LinkedHashMap<>();
        Map<Integer, Map<String, PaintableSailMesh.Element>> elementsByState = new HashMap<>();
        // First pass: for each stage, the model is posed and its faces are measured. elements
        // keeps the first-seen order across all states, and elementsByState keeps it within one
        // state.
        for (int state = 0; state < HeraldryPatternData.STAGE_COUNT; state++) {
            previewShip.setData(Ship.SAIL_STATE, (byte) state);
            SailModelBridge.setupAnim(sailModel, previewShip, 1.0F);
            for (RawFace rawFace : collectRawFaces(sailModel, new class_4587(), state)) {
                if (!isPaintableFace(rawFace)) {
                    continue;
                }

                faceTiles.put(rawFace.key(), tileSize(rawFace));
                PaintableSailMesh.Element element = new PaintableSailMesh.Element(
                        rawFace.elementId(),
                        readableName(rawFace.elementId())
                );
                elements.putIfAbsent(rawFace.elementId(), element);
                elementsByState.computeIfAbsent(state, ignored -> new LinkedHashMap<>()).putIfAbsent(rawFace.elementId(), element);
            }
        }

        // Packing runs after every state has been measured, so faces from all states share a
        // single atlas.
        Map<String, PaintableSailMesh.AtlasSlot> faceSlots = packAtlasSlots(faceTiles, type);
        Map<Integer, List<PaintableSailMesh.Face>> facesByState = new HashMap<>();
        // Second pass: the model is posed again for each state, because slots were unknown during
        // the first pass; the keys match only if traversal order is unchanged.
        for (int state = 0; state < HeraldryPatternData.STAGE_COUNT; state++) {
            previewShip.setData(Ship.SAIL_STATE, (byte) state);
            SailModelBridge.setupAnim(sailModel, previewShip, 1.0F);
            List<PaintableSailMesh.Face> stateFaces = new ArrayList<>();
            for (RawFace rawFace : collectRawFaces(sailModel, new class_4587(), state)) {
                PaintableSailMesh.AtlasSlot slot = faceSlots.get(rawFace.key());
                if (slot != null && isPaintableFace(rawFace)) {
                    stateFaces.add(rawFace.toFace(slot));
                }
            }
            facesByState.put(state, List.copyOf(stateFaces));
        }

        Map<Integer, List<PaintableSailMesh.Element>> immutableElementsByState = new HashMap<>();
        for (Map.Entry<Integer, Map<String, PaintableSailMesh.Element>> entry : elementsByState.entrySet()) {
            immutableElementsByState.put(entry.getKey(), List.copyOf(entry.getValue().values()));
        }

        return new Definition(
                faceSlots,
                List.copyOf(elements.values()),
                Map.copyOf(immutableElementsByState),
                Map.copyOf(facesByState)
        );
    }

    // Shelf-packs face tiles into the paint atlas, tallest and widest first.
    private static Map<String, PaintableSailMesh.AtlasSlot> packAtlasSlots(TreeMap<String, TileSize> faceTiles, ShipPreviewType type) {
        // Tiles are sorted by height descending, then width descending, then key, so a 20×30 tile
        // precedes a 40×10 one, and equal sizes fall back to alphabetical key order.
        List<Map.Entry<String, TileSize>> entries = new ArrayList<>(faceTiles.entrySet());
        entries.sort(Comparator
                .comparingInt((Map.Entry<String, TileSize> entry) -> entry.getValue().height())
                .reversed()
                .thenComparing(Comparator.comparingInt((Map.Entry<String, TileSize> entry) -> entry.getValue().width()).reversed())
                .thenComparing(Map.Entry::getKey));

        Map<String, PaintableSailMesh.AtlasSlot> slots = new HashMap<>();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int index = 0;
        int skipped = 0;
        for (Map.Entry<String, TileSize> entry : entries) {
            TileSize size = entry.getValue();
            int occupiedWidth = size.width() + TILE_PADDING * 2;
            int occupiedHeight = size.height() + TILE_PADDING * 2;
            // Opens a new shelf when the tile does not fit in the current row; the next row starts
            // below the tallest tile placed in this one.
            if (x + occupiedWidth > HeraldryTextureGenerator.ATLAS_WIDTH) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // A tile that overflows the bottom is skipped, not fatal; shorter tiles later in the
            // list may still fit in the remaining row space.
            if (y + occupiedHeight > HeraldryTextureGenerator.ATLAS_HEIGHT) {
                skipped++;
                continue;
            }
            // index grows only for placed tiles, so slot indices stay dense from 0. The stored
            // position sits inside the padding, so a tile placed at x = 0 is recorded at x = 1.
            slots.put(entry.getKey(), new PaintableSailMesh.AtlasSlot(index++, x + TILE_PADDING, y + TILE_PADDING, size.width(), size.height()));
            x += occupiedWidth;
            rowHeight = Math.max(rowHeight, occupiedHeight);
        }
        if (skipped > 0) {
            SmallShipsHeraldry.LOGGER.warn("Skipped {} paintable sail faces for {} because the dynamic paint atlas is full", skipped, type.serializedName());
        }
        return slots;
    }

    /**
     * The edge from vertex 0 to 1 gives the width and the edge from 1 to 2 gives the height. Each
     * is scaled by 15, passed through method_15386, then through method_15340 with bounds 1 and
     * 60.
     */
    private static TileSize tileSize(RawFace face) {
        PaintableSailMesh.Vertex[] vertices = face.vertices();
        // Faces with fewer than four vertices or with near-zero edges get a fixed 10×10 tile
        // instead.
        if (vertices.length < 4) {
            return new TileSize(10, 10);
        }
        float width = distance(vertices[0], vertices[1]);
        float height = distance(vertices[1], vertices[2]);
        if (width < 0.0001F || height < 0.0001F) {
            return new TileSize(10, 10);
        }
        int maxTileSize = 60;
        return new TileSize(
                class_3532.method_15340(class_3532.method_15386(width * 15.0F), 1, maxTileSize),
                class_3532.method_15340(class_3532.method_15386(height * 15.0F), 1, maxTileSize)
        );
    }

    private static float distance(PaintableSailMesh.Vertex first, PaintableSailMesh.Vertex second) {
        float x = first.x() - second.x();
        float y = first.y() - second.y();
        float z = first.z() - second.z();
        // The squared length of the difference between the two positions is passed to
        // method_15355.
        return class_3532.method_15355(x * x + y * y + z * z);
    }

    private static List<RawFace> collectRawFaces(SailModel sailModel, class_4587 matrices, int state) {
        class_630 root = rootPart(sailModel);
        // Without a readable root part, the model yields no faces at all.
        if (root == null) {
            return List.of();
        }
        List<RawFace> faces = new ArrayList<>();
        collectVisibleRawFaces(root, matrices, "", state, faces);
        return faces;
    }

    private static void collectVisibleRawFaces(class_630 part, class_4587 matrices, String path, int state, List<RawFace> faces) {
        // A part with field_3665 false is skipped together with its whole subtree.
        if (!part.field_3665) {
            return;
        }
        // The push comes before the part's transform is applied, so children inherit the transform
        // and siblings do not; the matching pop closes the method.
        matrices.method_22903();
        part.method_22703(matrices);
        String elementId = normalizePath(path);
        // When field_38456 is set, this part's own cubes are skipped but its children are still
        // walked.
        if (!part.field_38456) {
            List<class_630.class_628> cubes = cubes(part);
            for (int cubeIndex = 0; cubeIndex < cubes.size(); cubeIndex++) {
                // Each cube gets its own collector, so the polygon numbering restarts at 0 for
                // every cube, and the key depends on the cube's position in the list.
                cubes.get(cubeIndex).method_32089(matrices.method_23760(), new CubeFaceCollector(state, elementId, cubeIndex, faces), 0, class_4608.field_21444, -1);
            }
        }
        for (Map.Entry<String, class_630> entry : children(part).entrySet()) {
            // Child paths join names with "/", so a child "rope" under "sail" becomes "sail/rope",
            // while the root's empty path becomes "root".
            String childPath = path.isBlank() ? entry.getKey() : path + "/" + entry.getKey();
            collectVisibleRawFaces(entry.getValue(), matrices, childPath, state, faces);
        }
        matrices.method_22909();
    }

    private static List<class_630.class_628> cubes(class_630 part) {
        if (MODEL_PART_CUBES == null) {
            return List.of();
        }
        try {
            // This is an unchecked cast; an access failure is logged and treated as a part with no
            // cubes.
            return (List<class_630.class_628>) MODEL_PART_CUBES.get(part);
        } catch (IllegalAccessException exception) {
            SmallShipsHeraldry.LOGGER.warn("Failed to read ModelPart cubes", exception);
            return List.of();
        }
    }

    private static Map<String, class_630> children(class_630 part) {
        if (MODEL_PART_CHILDREN == null) {
            return Map.of();
        }
        try {
            // An access failure is logged and treated as a part with no children, which cuts off
            // its subtree.
            return (Map<String, class_630>) MODEL_PART_CHILDREN.get(part);
        } catch (IllegalAccessException exception) {
            SmallShipsHeraldry.LOGGER.warn("Failed to read ModelPart children", exception);
            return Map.of();
        }
    }

    // Finds the first ModelPart field of the given type by reflection, since the fields are private.
    private static Field findModelPartField(Class<?> type) {
        // Takes the first declared field whose type fits, so the result depends on the declaration
        // order of the part class's fields.
        for (Field field : class_630.class.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field;
            }
        }
        SmallShipsHeraldry.LOGGER.warn("Could not find ModelPart {} field for sail mesh baking", type.getSimpleName());
        return null;
    }

    private static boolean isPaintableFace(RawFace face) {
        String normalized = face.elementId().toLowerCase(Locale.ROOT);
        // "mast" anywhere in the path wins, so "sail/mast_top" is excluded even though it contains
        // "sail".
        if (normalized.contains("mast")) {
            return false;
        }
        // A face with the path "root" matches none of these words and is never paintable.
        return normalized.contains("sail")
                || normalized.contains("segel")
                || normalized.contains("rope")
                || normalized.contains("base");
    }

    private static class_630 rootPart(SailModel sailModel) {
        // Only fields declared directly on the model's own class are searched; after an access
        // failure, the loop moves on to the next matching field.
        for (Field field : sailModel.getClass().getDeclaredFields()) {
            if (class_630.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return (class_630) field.get(sailModel);
                } catch (IllegalAccessException exception) {
                    SmallShipsHeraldry.LOGGER.warn("Failed to access Small Ships sail root part", exception);
                }
            }
        }
        return null;
    }

    private static String normalizePath(String path) {
        if (path == null || path.isBlank()) {
            return "root";
        }
        // Exactly one leading slash is removed, so "/sail" becomes "sail", and a lone "/" ends up
        // as "root".
        String normalized = path.startsWith("/") ? path.substring(1) : path;
        return normalized.isBlank() ? "root" : normalized;
    }

    private static String readableName(String elementId) {
        // Keeps the last two path segments, so "hull/sail/rope" is shown as "sail/rope". A path
        // made only of slashes splits into nothing and is returned unchanged.
        String[] parts = elementId.split("/");
        if (parts.length == 0) {
            return elementId;
        }
        if (parts.length == 1) {
            return parts[0];
        }
        return parts[parts.length - 2] + "/" + parts[parts.length - 1];
    }

    record Definition(
            Map<String, PaintableSailMesh.AtlasSlot> faceSlotsByKey,
            List<PaintableSailMesh.Element> elements,
            Map<Integer, List<PaintableSailMesh.Element>> elementsByState,
            Map<Integer, List<PaintableSailMesh.Face>> facesByState
    ) {
        private static Definition empty() {
            return new Definition(Map.of(), List.of(), Map.of(), Map.of());
        }

        /**
         * Emptiness is judged only by the slots, so a definition without slots counts as empty
         * even if it has elements.
         */
        boolean isEmpty() {
            return this.faceSlotsByKey.isEmpty();
        }

        PaintableSailMesh.AtlasSlot faceSlot(String key) {
            return this.faceSlotsByKey.get(key);
        }

        List<PaintableSailMesh.Element> elementsForState(int state) {
            // A state with no paintable elements falls back to the list of all elements.
            return this.elementsByState.getOrDefault(state, this.elements);
        }

        List<PaintableSailMesh.Face> facesForState(int state) {
            // The state is passed through method_15340 with bounds 0 and 4 before lookup, and a
            // missing entry gives an empty list.
            return this.facesByState.getOrDefault(class_3532.method_15340(state, 0, 4), List.of());
        }
    }

    private record TileSize(int width, int height) {
    }

    /**
     * key has the form state|elementId|cubeIndex|polygonIndex, which makes it unique within one
     * bake.
     */
    private record RawFace(
            String key,
            int state,
            String elementId,
            PaintableSailMesh.Vertex[] vertices,
            Vector3f normal
    ) {
        private PaintableSailMesh.Face toFace(PaintableSailMesh.AtlasSlot slot) {
            // The face identifier is the same value as its atlas slot index.
            return new PaintableSailMesh.Face(slot.index(), this.state, this.elementId, this.vertices, this.normal, slot);
        }
    }

    /**
     * Of the vertex-consumer methods, only method_23919 records anything; the chained setters
     * return this and store nothing.
     */
    private static final class CubeFaceCollector implements class_4588 {
        private final int state;
        private final String elementId;
        private final int cubeIndex;
        private final List<RawFace> faces;
        private final List<CapturedVertex> vertices = new ArrayList<>(4);
        /**
         * Counts the quads flushed by this collector and feeds the last part of each key.
         */
        private int polygonIndex;

        private CubeFaceCollector(int state, String elementId, int cubeIndex, List<RawFace> faces) {
            this.state = state;
            this.elementId = elementId;
            this.cubeIndex = cubeIndex;
            this.faces = faces;
        }

        public class_4588 method_22912(float x, float y, float z) {
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        public class_4588 method_60796(int u, int v) {
            return this;
        }

        public class_4588 method_22921(int u, int v) {
            return this;
        }

        public class_4588 method_22914(float normalX, float normalY, float normalZ) {
            return this;
        }

        public void method_23919(
                float x,
                float y,
                float z,
                int color,
                float u,
                float v,
                int overlay,
                int light,
                float normalX,
                float normalY,
                float normalZ
        ) {
            CapturedVertex vertex = new CapturedVertex(x, y, z);
            vertex.u = u;
            vertex.v = v;
            vertex.normal.set(normalX, normalY, normalZ);
            this.vertices.add(vertex);
            // Every four vertices form one quad; a trailing group of fewer than four is never
            // flushed.
            if (this.vertices.size() == 4) {
                flushFace();
                this.vertices.clear();
            }
        }

        /**
         * Builds the quad's UV bounding box, rescales each vertex's UV into it, and sums the
         * per-vertex normals.
         */
        private void flushFace() {
            float minU = Float.MAX_VALUE;
            float minV = Float.MAX_VALUE;
            float maxU = -Float.MAX_VALUE;
            float maxV = -Float.MAX_VALUE;
            Vector3f normal = new Vector3f();
            for (CapturedVertex vertex : this.vertices) {
                minU = Math.min(minU, vertex.u);
                minV = Math.min(minV, vertex.v);
                maxU = Math.max(maxU, vertex.u);
                maxV = Math.max(maxV, vertex.v);
                normal.add(vertex.normal);
            }

            // A minimum span avoids division by zero. For example, with u ranging from 0.25 to
            // 0.5, a vertex at u = 0.375 maps to local 0.5.
            float uSpan = Math.max(0.0001F, maxU - minU);
            float vSpan = Math.max(0.0001F, maxV - minV);
            PaintableSailMesh.Vertex[] normalizedVertices = new PaintableSailMesh.Vertex[4];
            for (int index = 0; index < this.vertices.size(); index++) {
                CapturedVertex vertex = this.vertices.get(index);
                normalizedVertices[index] = new PaintableSailMesh.Vertex(
                        vertex.x,
                        vertex.y,
                        vertex.z,
                        vertex.u,
                        vertex.v,
                        (vertex.u - minU) / uSpan,
                        (vertex.v - minV) / vSpan
                );
            }
            // Averages by normalizing the sum; if the normals cancel out, the face points straight
            // up.
            if (normal.lengthSquared() > 0.00001F) {
                normal.normalize();
            } else {
                normal.set(0.0F, 1.0F, 0.0F);
            }
            // polygonIndex is read for this key and then incremented for the next quad.
            String key = this.state + "|" + this.elementId + "|" + this.cubeIndex + "|" + this.polygonIndex++;
            this.faces.add(new RawFace(key, this.state, this.elementId, normalizedVertices, normal));
        }
    }

    private static final class CapturedVertex {
        private final float x;
        private final float y;
        private final float z;
        private float u;
        private float v;
        /**
         * Defaults to straight up until method_23919 sets the captured normal.
         */
        private final Vector3f normal = new Vector3f(0.0F, 1.0F, 0.0F);

        private CapturedVertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
