/*
 * Both hooks wrap the ship renderer's renderSail: the head hook decides whether the stock sail is
 * drawn at all, and the tail hook adds the paint layer. Because they share one target method, the
 * order matters: the head hook's cancellation also stops the tail hook from running.
 */
package me.calderia.smallshipsheraldry.mixin.client;

import com.talhanation.smallships.client.renderer.entity.ShipRenderer;
import com.talhanation.smallships.world.entity.ship.Ship;
import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import me.calderia.smallshipsheraldry.client.render.PaintableSailMesh;
import me.calderia.smallshipsheraldry.client.render.SailBannerOverlayRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the stock sail with the editor preview while suppressed and draws the heraldry paint layer after it. */
@Mixin(ShipRenderer.class)
public abstract class ShipRendererMixin<T extends Ship> {
    /**
     * Runs before any stock sail drawing; while PaintableSailMesh reports editor sails suppressed,
     * it draws the preview with the same pose stack, buffer and light, then cancels so the stock
     * sail body never runs.
     */
    @Inject(method = "renderSail", at = @At("HEAD"), cancellable = true)
    private void smallshipsheraldry$suppressEditorSails(
            Sailable entity, float entityYaw, float partialTicks, class_4587 poseStack,
            class_4597 buffer, int packedLight, CallbackInfo callbackInfo) {
        if (PaintableSailMesh.editorEntitySailsSuppressed()) {
            SailBannerOverlayRenderer.renderEditorPreview(
                    entity, partialTicks, poseStack, buffer, packedLight);
            callbackInfo.cancel();
        }
    }

    /**
     * Only reached when the head hook did not cancel, because a cancelled call returns before its
     * tail; the overlay is therefore drawn over the stock sail and never over the editor preview.
     */
    @Inject(method = "renderSail", at = @At("TAIL"))
    private void smallshipsheraldry$renderHeraldryPaintLayer(
            Sailable entity, float entityYaw, float partialTicks, class_4587 poseStack,
            class_4597 buffer, int packedLight, CallbackInfo callbackInfo) {
        SailBannerOverlayRenderer.renderOverlay(
                entity, partialTicks, poseStack, buffer, packedLight);
    }
}
