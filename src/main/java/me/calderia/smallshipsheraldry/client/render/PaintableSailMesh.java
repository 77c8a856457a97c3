package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.client.model.sail.SailModel;
import com.talhanation.smallships.world.entity.ship.Ship;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import me.calderia.smallshipsheraldry.common.ShipPreviewType;

import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Vector3f;

/**
 * The paintable sail mesh of a ship: its faces and atlas slots, the editor's per-draw state,
 * picking, painting and drawing. The work itself is done by the package-private helpers beside it.
 */
public final class PaintableSailMesh {
    /**
     * Half an atlas pixel in surface layout units, where 15 atlas pixels make one unit. A pixel is
     * in a surface rectangle when its centre lies within half a pixel of the rectangle spanned by
     * the two corner pixel centres.
     */
    private static final float SURFACE_HALF_PIXEL = 0.5F / 15.0F;

    /**
     * The editor state below is ThreadLocal, like SailBannerOverlayRenderer's draft texture: it is
     * set around one GUI draw on the thread that draws and must be cleared afterwards.
     */
    private static final ThreadLocal<Boolean> EDITOR_ENTITY_SAILS_SUPPRESSED = new ThreadLocal<>();
    private static final ThreadLocal<Set<String>> EDITOR_HIDDEN_ELEMENTS = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> EDITOR_GRID_VISIBLE = new ThreadLocal<>();
    private static final ThreadLocal<Integer> EDITOR_HIGHLIGHT_FACE_INDEX = new ThreadLocal<>();
    private static final ThreadLocal<Integer> EDITOR_GRID_FACE_INDEX = new ThreadLocal<>();

    /**
     * The faces of the last editor preview draw, in GUI pixels, kept until the next draw so that
     * mouse events between draws pick what is on screen. Only the ship they were drawn for picks
     * them.
     */
    private static volatile PickCapture editorPickCapture;

    private PaintableSailMesh() {
    }

    /**
     * Passing false clears the value rather than storing false.
     */
    static void setEditorEntitySailsSuppressed(boolean suppressed) {
        if (suppressed) {
            EDITOR_ENTITY_SAILS_SUPPRESSED.set(Boolean.TRUE);
        } else {
            EDITOR_ENTITY_SAILS_SUPPRESSED.remove();
        }
    }

    static void clearEditorEntitySailsSuppressed() {
        EDITOR_ENTITY_SAILS_SUPPRESSED.remove();
    }

    public static boolean editorEntitySailsSuppressed() {
        return Boolean.TRUE.equals(EDITOR_ENTITY_SAILS_SUPPRESSED.get());
    }

    /**
     * The set is copied, so later edits to the caller's set do not reach a draw in progress. Null
     * clears the value.
     */
    public static void setEditorHiddenElements(Set<String> hiddenElements) {
        if (hiddenElements == null) {
            EDITOR_HIDDEN_ELEMENTS.remove();
        } else {
            EDITOR_HIDDEN_ELEMENTS.set(Set.copyOf(hiddenElements));
        }
    }

    public static void clearEditorHiddenElements() {
        EDITOR_HIDDEN_ELEMENTS.remove();
    }

    /**
     * Empty outside an editor draw, so ships in the world hide nothing.
     */
    public static Set<String> editorHiddenElements() {
        Set<String> hiddenElements = EDITOR_HIDDEN_ELEMENTS.get();
        return hiddenElements == null ? Set.of() : hiddenElements;
    }

    public static void setEditorGridVisible(boolean visible) {
        if (visible) {
            EDITOR_GRID_VISIBLE.set(Boolean.TRUE);
        } else {
            EDITOR_GRID_VISIBLE.remove();
        }
    }

    public static void clearEditorGridVisible() {
        EDITOR_GRID_VISIBLE.remove();
    }

    public static boolean editorGridVisible() {
        return Boolean.TRUE.equals(EDITOR_GRID_VISIBLE.get());
    }

    /**
     * Null means no face is outlined.
     */
    public static void setEditorHighlightFaceIndex(Integer faceIndex) {
        if (faceIndex == null) {
            EDITOR_HIGHLIGHT_FACE_INDEX.remove();
        } else {
            EDITOR_HIGHLIGHT_FACE_INDEX.set(faceIndex);
        }
    }

    public static void clearEditorHighlightFaceIndex() {
        EDITOR_HIGHLIGHT_FACE_INDEX.remove();
    }

    /**
     * Null means no face gets a grid.
     */
    public static void setEditorGridFaceIndex(Integer faceIndex) {
        if (faceIndex == null) {
            EDITOR_GRID_FACE_INDEX.remove();
        } else {
            EDITOR_GRID_FACE_INDEX.set(faceIndex);
        }
    }

    public static void clearEditorGridFaceIndex() {
        EDITOR_GRID_FACE_INDEX.remove();
    }

    /**
     * The baked faces of one sail stage, in model space. The same list instance comes back on
     * every call, which SailClipboardMapper relies on to cache its layouts.
     */
    static List<Face> facesFor(Ship ship, int stage) {
        if (ship == null) {
            return List.of();
        }
        return SailMeshDefinitionBuilder.definition(ShipPreviewType.fromShip(ship)).facesForState(stage);
    }

    /**
     * The first face of the stage with this index, or null.
     */
    static Face faceFor(Ship ship, int stage, int faceIndex) {
        for (Face face : facesFor(ship, stage)) {
            if (face.faceIndex() == faceIndex) {
                return face;
            }
        }
        return null;
    }

    public static List<Element> elements(ShipPreviewType type, int stage) {
        if (type == null) {
            return List.of();
        }
        return SailMeshDefinitionBuilder.definition(type).elementsForState(stage);
    }

    /**
     * Draws the painted layer on the faces of the model's current pose, so it follows the sail's
     * animation. setupAnim must already have run.
     */
    static void render(Ship ship, SailModel sailModel, class_4587 poseStack, class_4588 vertexConsumer, int packedLight, Set<String> hiddenElements) {
        SailMeshRenderer.renderPainted(posedFaces(ship, sailModel, new class_4587()), poseStack, vertexConsumer, packedLight, hiddenElements);
    }

    /**
     * Draws the stock sail texture on the faces that are not hidden.
     */
    static void renderOriginal(Ship ship, SailModel sailModel, class_4587 poseStack, class_4588 vertexConsumer, int packedLight, Set<String> hiddenElements) {
        for (Face face : posedFaces(ship, sailModel, new class_4587())) {
            if (hiddenElements != null && hiddenElements.contains(face.elementId())) continue;
            SailMeshRenderer.renderOriginal(face, poseStack, vertexConsumer, packedLight);
        }
    }

    /**
     * Outlines the editor's highlight face, unless none is set or it is hidden.
     */
    static void renderHighlight(Ship ship, SailModel sailModel, class_4587 poseStack, class_4588 vertexConsumer, Set<String> hiddenElements) {
        Face face = posedFace(ship, sailModel, EDITOR_HIGHLIGHT_FACE_INDEX.get(), hiddenElements);
        if (face != null) {
            SailMeshRenderer.renderHighlight(face, poseStack, vertexConsumer);
        }
    }

    /**
     * Draws the pixel grid on the editor's grid face, unless none is set or it is hidden.
     */
    static void renderGrid(Ship ship, SailModel sailModel, class_4587 poseStack, class_4588 vertexConsumer, Set<String> hiddenElements) {
        Face face = posedFace(ship, sailModel, EDITOR_GRID_FACE_INDEX.get(), hiddenElements);
        if (face != null) {
            SailMeshRenderer.renderGrid(face, poseStack, vertexConsumer);
        }
    }

    /**
     * Keeps the faces of the current pose transformed by the whole pose stack, so their x and y
     * are GUI pixels and a greater z is nearer the viewer. Hidden faces are kept too; pick skips
     * them by its own set.
     */
    static void captureEditorPickFaces(Ship ship, SailModel sailModel, class_4587 poseStack) {
        List<Face> faces = posedFaces(ship, sailModel, poseStack);
        Map<Integer, Face> facesByIndex = new HashMap<>();
        for (Face face : faces) {
            facesByIndex.putIfAbsent(face.faceIndex(), face);
        }
        editorPickCapture = new PickCapture(new WeakReference<>(ship), SailMeshPicker.index(faces), Map.copyOf(facesByIndex));
    }

    /**
     * Picks in the faces captured by the last preview draw of this ship. Those faces were drawn
     * with the camera the arguments describe, so the camera values are not applied again; only the
     * preview rectangle limits the pick.
     */
    public static Optional<Hit> pick(
            Ship ship,
            int left,
            int top,
            int right,
            int bottom,
            float yawDegrees,
            float pitchDegrees,
            float zoom,
            float panX,
            float panY,
            double mouseX,
            double mouseY,
            Set<String> hiddenElements
    ) {
        if (mouseX < left || mouseX >= right || mouseY < top || mouseY >= bottom) return Optional.empty();
        PickCapture capture = captureFor(ship);
        if (capture == null) return Optional.empty();
        return SailMeshPicker.pick(capture.index(), mouseX, mouseY, hiddenElements);
    }

    /**
     * GUI pixels per atlas pixel at the hit, averaged over the two tile axes. 1 when the hit face
     * was not captured.
     */
    public static float projectedPixelScale(Ship ship, Hit hit) {
        PickCapture capture = captureFor(ship);
        Face face = capture == null || hit == null ? null : capture.facesByIndex().get(hit.faceIndex());
        if (face == null) {
            return 1.0F;
        }
        int localX = hit.pixelX() - hit.slotX();
        int localY = hit.pixelY() - hit.slotY();
        Vector3f center = SailClipboardMapper.position(face, localX, localY);
        Vector3f nextX = SailClipboardMapper.position(face, localX + 1, localY);
        Vector3f nextY = SailClipboardMapper.position(face, localX, localY + 1);
        return (screenDistance(center, nextX) + screenDistance(center, nextY)) * 0.5F;
    }

    public static Optional<SurfacePoint> surfacePoint(Ship ship, int stage, Hit hit) {
        Face face = hit == null ? null : faceFor(ship, stage, hit.faceIndex());
        if (face == null) {
            return Optional.empty();
        }
        AtlasSlot slot = face.slot();
        return Optional.of(SailClipboardMapper.point(facesFor(ship, stage), face, hit.pixelX() - slot.x(), hit.pixelY() - slot.y()));
    }

    /**
     * The atlas pixels on the start's surface component whose surface centres lie in the
     * rectangle from the start pixel to the end pixel, each with its centre on screen. A null or
     * empty selection allows all elements; hidden elements are skipped. Faces the last preview
     * draw did not capture have no screen position and are left out.
     */
    public static List<ScreenPixel> pixelsInSurfaceRect(
            Ship ship,
            int stage,
            Hit start,
            Hit end,
            Set<String> selectedElements,
            Set<String> hiddenElements
    ) {
        Optional<SurfacePoint> startPoint = surfacePoint(ship, stage, start);
        Optional<SurfacePoint> endPoint = surfacePoint(ship, stage, end);
        PickCapture capture = captureFor(ship);
        if (startPoint.isEmpty() || endPoint.isEmpty() || capture == null) {
            return List.of();
        }

        int componentId = startPoint.get().componentId();
        float minU = Math.min(startPoint.get().u(), endPoint.get().u()) - SURFACE_HALF_PIXEL;
        float maxU = Math.max(startPoint.get().u(), endPoint.get().u()) + SURFACE_HALF_PIXEL;
        float minV = Math.min(startPoint.get().v(), endPoint.get().v()) - SURFACE_HALF_PIXEL;
        float maxV = Math.max(startPoint.get().v(), endPoint.get().v()) + SURFACE_HALF_PIXEL;
        List<Face> faces = facesFor(ship, stage);
        List<ScreenPixel> pixels = new ArrayList<>();
        for (Face face : faces) {
            if (hiddenElements != null && hiddenElements.contains(face.elementId())) continue;
            if (selectedElements != null && !selectedElements.isEmpty() && !selectedElements.contains(face.elementId())) continue;
            Face screenFace = capture.facesByIndex().get(face.faceIndex());
            // A face belongs to one component as a whole, so one point tells for all its pixels.
            if (screenFace == null || SailClipboardMapper.point(faces, face, 0, 0).componentId() != componentId) continue;

            AtlasSlot slot = face.slot();
            for (int y = 0; y < slot.height(); y++) {
                for (int x = 0; x < slot.width(); x++) {
                    SurfacePoint point = SailClipboardMapper.point(faces, face, x, y);
                    if (point.u() < minU || point.u() > maxU || point.v() < minV || point.v() > maxV) continue;

                    Vector3f screen = SailClipboardMapper.position(screenFace, x, y);
                    Hit hit = new Hit(face.state(), face.elementId(), face.faceIndex(), slot.x() + x, slot.y() + y, slot.x(), slot.y(), slot.width(), slot.height());
                    pixels.add(new ScreenPixel(hit, screen.x(), screen.y()));
                }
            }
        }
        return pixels;
    }

    /**
     * Atlas index to ARGB for the clipboard laid onto the surface around the target pixel.
     */
    public static Map<Integer, Integer> mapClipboardPixels(
            Ship ship,
            int stage,
            Hit target,
            List<ClipboardPixel> clipboard,
            Set<String> selectedElements,
            Set<String> hiddenElements
    ) {
        Optional<SurfacePoint> targetPoint = surfacePoint(ship, stage, target);
        if (targetPoint.isEmpty()) {
            return Map.of();
        }
        return SailClipboardMapper.map(facesFor(ship, stage), targetPoint.get(), clipboard, target.faceIndex(), selectedElements, hiddenElements);
    }

    public static boolean paintBrushPixels(
            Ship ship,
            Hit hit,
            int sailIndex,
            int[] argbPixels,
            int color,
            int brushSize,
            boolean mirrorVertical,
            boolean mirrorHorizontal
    ) {
        return SailMeshPainter.paintBrushPixels(ship, hit, sailIndex, argbPixels, color, brushSize, mirrorVertical, mirrorHorizontal);
    }

    public static boolean paintLinePixels(
            Ship ship,
            Hit from,
            Hit to,
            int sailIndex,
            int[] argbPixels,
            int color,
            int brushSize,
            boolean mirrorVertical,
            boolean mirrorHorizontal
    ) {
        return SailMeshPainter.paintLinePixels(ship, from, to, sailIndex, argbPixels, color, brushSize, mirrorVertical, mirrorHorizontal);
    }

    public static boolean floodFillPixels(Ship ship, Hit hit, int sailIndex, int[] argbPixels, int color) {
        return SailMeshPainter.floodFillPixels(ship, hit, sailIndex, argbPixels, color);
    }

    public static boolean fillFacePixels(Ship ship, int faceIndex, int sailIndex, int[] argbPixels, int color) {
        return SailMeshPainter.fillFacePixels(ship, faceIndex, sailIndex, argbPixels, color);
    }

    public static boolean replaceColorPixels(
            Ship ship,
            int sailIndex,
            int[] argbPixels,
            int sourceColor,
            int color,
            Set<String> editableElements,
            Set<String> hiddenElements
    ) {
        return SailMeshPainter.replaceColorPixels(ship, sailIndex, argbPixels, sourceColor, color, editableElements, hiddenElements);
    }

    public static boolean fillScopedPixels(
            Ship ship,
            int sailIndex,
            int[] argbPixels,
            int color,
            Set<String> editableElements,
            Set<String> hiddenElements
    ) {
        return SailMeshPainter.fillScopedPixels(ship, sailIndex, argbPixels, color, editableElements, hiddenElements);
    }

    /**
     * The faces of the model's current pose for the ship's sail state, transformed by matrices.
     */
    private static List<Face> posedFaces(Ship ship, SailModel sailModel, class_4587 matrices) {
        SailMeshDefinitionBuilder.Definition definition = SailMeshDefinitionBuilder.definition(ShipPreviewType.fromShip(ship));
        if (definition.isEmpty()) {
            return List.of();
        }
        return SailMeshDefinitionBuilder.collectFaces(sailModel, matrices, definition, sailState(ship));
    }

    private static Face posedFace(Ship ship, SailModel sailModel, Integer faceIndex, Set<String> hiddenElements) {
        if (faceIndex == null) {
            return null;
        }
        for (Face face : posedFaces(ship, sailModel, new class_4587())) {
            if (face.faceIndex() != faceIndex) continue;
            return hiddenElements != null && hiddenElements.contains(face.elementId()) ? null : face;
        }
        return null;
    }

    /**
     * Clamped to the baked states 0..4; a missing value counts as 0.
     */
    private static int sailState(Ship ship) {
        Object state = ship.getData(Ship.SAIL_STATE);
        return state instanceof Number number ? class_3532.method_15340(number.intValue(), 0, 4) : 0;
    }

    private static PickCapture captureFor(Ship ship) {
        PickCapture capture = editorPickCapture;
        return ship == null || capture == null || capture.ship().get() != ship ? null : capture;
    }

    private static float screenDistance(Vector3f first, Vector3f second) {
        float x = first.x() - second.x();
        float y = first.y() - second.y();
        return class_3532.method_15355(x * x + y * y);
    }

    /**
     * One quad of the sail. Its index is its atlas slot index, unique across all stages.
     */
    record Face(int faceIndex, int state, String elementId, Vertex[] vertices, Vector3f normal, AtlasSlot slot) {
    }

    /**
     * A position with the model's own UV and the UV rescaled to the face, 0..1 on each axis.
     */
    record Vertex(float x, float y, float z, float originalU, float originalV, float localU, float localV) {
    }

    /**
     * A face's tile in the 1280 by 1280 paint atlas, in atlas pixels.
     */
    record AtlasSlot(int index, int x, int y, int width, int height) {
    }

    public record Element(String id, String readableName) {
    }

    /**
     * pixelX and pixelY are absolute atlas pixels, inside the slot.
     */
    public record Hit(
            int state,
            String elementId,
            int faceIndex,
            int pixelX,
            int pixelY,
            int slotX,
            int slotY,
            int slotWidth,
            int slotHeight
    ) {
    }

    /**
     * A pixel centre on the unfolded sail surface; points compare only within one component.
     */
    public record SurfacePoint(float u, float v, int componentId) {
    }

    /**
     * A copied pixel, placed by its surface offset from the copy's anchor pixel.
     */
    public record ClipboardPixel(float offsetU, float offsetV, int color) {
    }

    /**
     * A selected atlas pixel with its centre in GUI pixels.
     */
    public record ScreenPixel(Hit hit, double screenX, double screenY) {
    }

    private record PickCapture(WeakReference<Ship> ship, SailMeshPicker.Index index, Map<Integer, Face> facesByIndex) {
    }
}
