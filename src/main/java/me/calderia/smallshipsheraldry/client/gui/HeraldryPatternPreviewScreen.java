/*
 * Shows a heraldry pattern item as a 3D ship preview that the user can rotate. The constructor
 * reads the pattern data and ship type from the given stack. method_25426 then builds the preview
 * ship from them. Each render call draws that ship across the full width and height of the screen
 * at the current yaw and pitch. Left-button drags change yaw and pitch, and the next render picks
 * up the new values.
 */
package me.calderia.smallshipsheraldry.client.gui;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.client.render.PreviewShipFactory;
import me.calderia.smallshipsheraldry.client.render.PreviewShipRenderer;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

/**
 * Small read-only 3D preview for a crafted heraldry pattern item.
 */
public class HeraldryPatternPreviewScreen extends class_437 {
    /**
     * These are the starting view values; a pitch of -12 lies inside the -65 to 65 range that
     * dragging is held to.
     */
    private static final float DEFAULT_PREVIEW_YAW = 180.0F;
    private static final float DEFAULT_PREVIEW_PITCH = -12.0F;
    private static final float DEFAULT_PREVIEW_ZOOM = 2.25F;

    private final HeraldryPatternData patternData;
    private final ShipPreviewType previewType;
    /**
     * This stays null until method_25426 runs, and also stays null when there is no client level;
     * PreviewShipRenderer.render returns early on a null ship, so the screen then draws nothing.
     */
    private Ship previewShip;
    private float previewYaw = DEFAULT_PREVIEW_YAW;
    private float previewPitch = DEFAULT_PREVIEW_PITCH;

    public HeraldryPatternPreviewScreen(class_1799 patternStack) {
        super(class_2561.method_43471("item.smallshipsheraldry.heraldry_pattern"));
        this.patternData = HeraldryPatternData.fromStack(patternStack);
        this.previewType = patternData.shipType();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        previewShip = PreviewShipFactory.create(previewType, patternData);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The 62-pixel pan moves the ship further down, on top of the 28-pixel offset below centre
        // that the renderer always adds.
        PreviewShipRenderer.render(guiGraphics, 0, 0, this.field_22789, this.field_22790, previewShip, previewYaw, previewPitch, DEFAULT_PREVIEW_ZOOM, 0.0F, 62.0F);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Left presses are reported as handled without further work; other buttons go to the
        // superclass.
        return button == 0 || super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            // Each pixel of horizontal drag turns 1.8 degrees, and the remainder keeps yaw between
            // -360 and 360; for example, 350 plus a 20-pixel drag (36 degrees) gives 386 % 360 =
            // 26.
            previewYaw = (previewYaw + (float) dragX * 1.8F) % 360.0F;
            // Pitch moves 1.2 degrees per pixel, and method_15363 bounds it to -65..65; for
            // example, -12 plus a 70-pixel drag (84 degrees) gives 72, which ends up as 65.
            previewPitch = class_3532.method_15363(previewPitch + (float) dragY * 1.2F, -65.0F, 65.0F);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
