/*
 * Draws heraldry patterns onto ship sails. A fixed map picks the sail model for each of four ship
 * classes. renderOverlay draws a ship's stored banner texture over its sail. renderEditorPreview
 * draws the base sail, then either the editor draft texture or the stored banner, then a highlight
 * and, when enabled, a grid. The draft texture arrives through a thread-local that
 * PreviewShipRenderer sets just before rendering and clears afterwards.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.client.model.sail.BriggSailModel;
import com.talhanation.smallships.client.model.sail.CogSailModel;
import com.talhanation.smallships.client.model.sail.DrakkarSailModel;
import com.talhanation.smallships.client.model.sail.GalleySailModel;
import com.talhanation.smallships.client.model.sail.SailModel;
import com.talhanation.smallships.world.entity.ship.BriggEntity;
import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.entity.ship.DrakkarEntity;
import com.talhanation.smallships.world.entity.ship.GalleyEntity;
import com.talhanation.smallships.world.entity.ship.Ship;
import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import java.util.HashMap;
import java.util.Map;

import me.calderia.smallshipsheraldry.access.SailBannerAccess;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public final class SailBannerOverlayRenderer {
    /**
     * Lookup is by exact runtime class, so a ship whose class is not one of these four keys gets
     * no model, and both render methods return without drawing.
     */
    private static final Map<Class<? extends Ship>, SailModel> SAIL_MODELS = new HashMap<>();

    static {
        SAIL_MODELS.put(CogEntity.class, new CogSailModel());
        SAIL_MODELS.put(BriggEntity.class, new BriggSailModel());
        SAIL_MODELS.put(GalleyEntity.class, new GalleySailModel());
        SAIL_MODELS.put(DrakkarEntity.class, new DrakkarSailModel());
    }

    /**
     * Thread-local, so a draft set during a GUI render on one thread is not seen by renders on
     * another thread.
     */
    private static final ThreadLocal<class_2960> EDITOR_DRAFT_TEXTURE = new ThreadLocal<>();

    private SailBannerOverlayRenderer() {
    }

    public static void setEditorDraftTexture(class_2960 texture) {
        // Passing null removes the value, the same as clearEditorDraftTexture.
        if (texture == null) {
            EDITOR_DRAFT_TEXTURE.remove();
        } else {
            EDITOR_DRAFT_TEXTURE.set(texture);
        }
    }

    public static void clearEditorDraftTexture() {
        EDITOR_DRAFT_TEXTURE.remove();
    }

    public static void renderOverlay(Sailable sailable, float partialTicks, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        Ship ship = sailable.self();
        class_1799 sailBanner = ((SailBannerAccess) ship).smallshipsheraldry$getSailBanner();
        // The overlay is skipped in each of these cases: an empty banner, no pattern data, a
        // pattern made for another ship type, no cached texture, or no sail model.
        if (sailBanner.method_7960()) return;

        HeraldryPatternData patternData = SailBannerTextureCache.getPatternData(sailBanner);
        if (patternData == null || !patternData.shipType().matches(ship)) return;

        class_2960 overlayTexture = SailBannerTextureCache.getTexture(ship, sailBanner);
        if (overlayTexture == null) return;

        SailModel sailModel = SAIL_MODELS.get(ship.getClass());
        if (sailModel == null) return;

        // The sail model is posed for this ship and partial tick before the mesh is drawn, so the
        // overlay follows the animated sail.
        SailModelBridge.setupAnim(sailModel, ship, partialTicks);
        class_4588 vertexConsumer = bufferSource.getBuffer(class_1921.method_23580(overlayTexture));
        PaintableSailMesh.render(ship, sailModel, poseStack, vertexConsumer, packedLight, PaintableSailMesh.editorHiddenElements());
    }

    public static void renderEditorPreview(Sailable sailable, float partialTicks, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        Ship ship = sailable.self();
        // Unlike renderOverlay, this has no banner or ship-type check; the base sail is drawn even
        // when there is no pattern.
        SailModel sailModel = SAIL_MODELS.get(ship.getClass());
        if (sailModel == null) return;

        SailModelBridge.setupAnim(sailModel, ship, partialTicks);
        // Pick faces are captured with the same pose that the mesh is about to be drawn with.
        PaintableSailMesh.captureEditorPickFaces(ship, sailModel, poseStack);
        // The base sail uses the texture for the ship's SAIL_COLOR, which PreviewShipFactory set
        // to the dye name nearest the pattern's base colour.
        class_4588 baseConsumer = bufferSource.getBuffer(SailModelBridge.renderType(sailModel, SailModel.getSailColor(ship.getData(Ship.SAIL_COLOR)).location));
        PaintableSailMesh.renderOriginal(ship, sailModel, poseStack, baseConsumer, packedLight, PaintableSailMesh.editorHiddenElements());

        // The editor's live draft texture takes precedence over the ship's stored banner.
        class_2960 overlayTexture = EDITOR_DRAFT_TEXTURE.get();
        // Fallback order: the draft texture, then the stored banner's cached texture; with
        // neither, only the base sail, the highlight and any grid appear.
        if (overlayTexture == null) {
            class_1799 sailBanner = ((SailBannerAccess) ship).smallshipsheraldry$getSailBanner();
            if (!sailBanner.method_7960()) {
                overlayTexture = SailBannerTextureCache.getTexture(ship, sailBanner);
            }
        }
        if (overlayTexture != null) {
            class_4588 overlayConsumer = bufferSource.getBuffer(class_1921.method_23580(overlayTexture));
            PaintableSailMesh.render(ship, sailModel, poseStack, overlayConsumer, packedLight, PaintableSailMesh.editorHiddenElements());
        }

        // The highlight and grid each take their own method_23594 buffer, apart from the textured
        // sail buffers.
        class_4588 highlightConsumer = bufferSource.getBuffer(class_1921.method_23594());
        PaintableSailMesh.renderHighlight(ship, sailModel, poseStack, highlightConsumer, PaintableSailMesh.editorHiddenElements());
        if (PaintableSailMesh.editorGridVisible()) {
            class_4588 gridConsumer = bufferSource.getBuffer(class_1921.method_23594());
            PaintableSailMesh.renderGrid(ship, sailModel, poseStack, gridConsumer, PaintableSailMesh.editorHiddenElements());
        }
    }
}
