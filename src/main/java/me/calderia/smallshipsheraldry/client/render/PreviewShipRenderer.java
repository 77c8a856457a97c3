/*
 * Draws a ship entity into a clipped GUI rectangle at a chosen yaw, pitch, zoom and pan. The
 * shorter overloads fill in defaults and all end in the last one. That overload transforms the
 * pose stack, sets editor flags on PaintableSailMesh and SailBannerOverlayRenderer, and dispatches
 * the entity render. A finally block then resets those flags and the GUI state, so the flags apply
 * only during that one call.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.world.entity.ship.Ship;

import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_898;

import org.joml.Quaternionf;

/**
 * Shared GUI preview renderer for synthetic heraldry preview ships.
 */
public final class PreviewShipRenderer {
    private PreviewShipRenderer() {
    }

    public static void render(class_332 guiGraphics, int left, int top, int right, int bottom, int scale, Ship ship, float rotationDegrees) {
        // The scale is turned into a zoom that the full renderer multiplies back by 12; scale 24
        // gives zoom 2 and again a factor of 24, while a scale of 0 or below bottoms out at zoom
        // 0.1.
        float zoom = Math.max(0.1F, scale / 12.0F);
        render(guiGraphics, left, top, right, bottom, ship, rotationDegrees, -10.0F, zoom, 0.0F, 0.0F, Set.of());
    }

    public static void render(class_332 guiGraphics, int left, int top, int right, int bottom, Ship ship, float yawDegrees, float pitchDegrees, float zoom, float panX, float panY) {
        render(guiGraphics, left, top, right, bottom, ship, yawDegrees, pitchDegrees, zoom, panX, panY, Set.of());
    }

    public static void render(class_332 guiGraphics, int left, int top, int right, int bottom, Ship ship, float yawDegrees, float pitchDegrees, float zoom, float panX, float panY, Set<String> hiddenElements) {
        render(guiGraphics, left, top, right, bottom, ship, yawDegrees, pitchDegrees, zoom, panX, panY, hiddenElements, null);
    }

    public static void render(class_332 guiGraphics, int left, int top, int right, int bottom, Ship ship, float yawDegrees, float pitchDegrees, float zoom, float panX, float panY, Set<String> hiddenElements, class_2960 draftTexture) {
        if (ship == null) {
            return;
        }

        // For example, zoom 2.25 gives a scale of 27.
        float scale = 12.0F * zoom;
        float centerX = (left + right) * 0.5F + panX;
        // The centre sits 28 pixels below the box midpoint before the pan is added.
        float centerY = (top + bottom) * 0.5F + 28.0F + panY;
        // The half turn about Z comes first, then pitch about X, then yaw about Y, each converted
        // from degrees to radians.
        Quaternionf orientation = new Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX(pitchDegrees * ((float) Math.PI / 180.0F))
                .rotateY(yawDegrees * ((float) Math.PI / 180.0F));

        // method_44379 takes the box bounds and is paired with method_44380 in the finally block.
        guiGraphics.method_44379(left, top, right, bottom);
        guiGraphics.method_51448().method_22903();
        class_898 dispatcher = class_310.method_1551().method_1561();

        // The finally block undoes the editor flags, the pushed pose and the dispatcher setting
        // even if entity rendering throws, so hidden elements or a draft texture do not carry over
        // into later renders.
        try {
            guiGraphics.method_51448().method_22904(centerX, centerY, 180.0D);
            guiGraphics.method_51448().method_22905(scale, scale, -scale);
            guiGraphics.method_51448().method_46416(0.0F, 0.05F, 0.0F);
            guiGraphics.method_51448().method_22907(orientation);
            class_308.method_34742();
            dispatcher.method_3948(false);
            PaintableSailMesh.setEditorEntitySailsSuppressed(true);
            PaintableSailMesh.setEditorHiddenElements(hiddenElements);
            SailBannerOverlayRenderer.setEditorDraftTexture(draftTexture);
            dispatcher.method_3954(ship, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, guiGraphics.method_51448(), guiGraphics.method_51450(), 15728880);
            guiGraphics.method_51452();
        } finally {
            // These are undone in the reverse order they were set in the try block.
            SailBannerOverlayRenderer.clearEditorDraftTexture();
            PaintableSailMesh.clearEditorHiddenElements();
            PaintableSailMesh.clearEditorEntitySailsSuppressed();
            dispatcher.method_3948(true);
            guiGraphics.method_51448().method_22909();
            guiGraphics.method_44380();
            class_308.method_24211();
        }
    }
}
