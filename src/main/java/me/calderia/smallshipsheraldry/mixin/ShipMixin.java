/*
 * Adds sail banner state to every Ship and implements SailBannerAccess on top of it. The installed
 * pattern lives in a data entry created for Ship. That entry is defined with field_8037 as its
 * default, the same value the handler uses to clear a banner. The remembered original sail colour
 * is a plain field instead. Both are written to and read from the ship's save tag under the
 * Heraldry keys, and the colour is stored only alongside a non-empty banner.
 */
package me.calderia.smallshipsheraldry.mixin;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.access.SailBannerAccess;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Ship.class)
public abstract class ShipMixin implements SailBannerAccess {
    @Unique
    private static final String SMALLSHIPSHERALDRY$SAIL_BANNER_TAG = "HeraldrySailBanner";
    @Unique
    private static final String SMALLSHIPSHERALDRY$ORIGINAL_SAIL_COLOR_TAG = "HeraldryOriginalSailColor";

    /**
     * The colour is kept outside the data entry, and the handler sets it only when the world is
     * not client-side.
     */
    @Unique
    private String smallshipsheraldry$originalSailColor = "";

    /**
     * The entry is created against Ship.class, so ContainerShip and other subclasses use the same
     * entry.
     */
    @Unique
    private static final class_2940<class_1799> SMALLSHIPSHERALDRY$SAIL_BANNER =
        class_2945.method_12791(Ship.class, class_2943.field_13322);

    @Inject(method = "defineSynchedData", at = @At("RETURN"))
    private void smallshipsheraldry$defineSynchedData(class_2945.class_9222 builder, CallbackInfo ci) {
        // Runs at RETURN, so the entry is added after the ship's own entries are defined.
        builder.method_56912(SMALLSHIPSHERALDRY$SAIL_BANNER, class_1799.field_8037);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void smallshipsheraldry$readAdditionalSaveData(class_2487 tag, CallbackInfo ci) {
        Ship ship = (Ship) (Object) this;
        // 10 is the NBT compound tag type
        if (tag.method_10573(SMALLSHIPSHERALDRY$SAIL_BANNER_TAG, 10)) {
            ship.setData(SMALLSHIPSHERALDRY$SAIL_BANNER, class_1799.method_57359(ship.method_56673(), tag.method_10562(SMALLSHIPSHERALDRY$SAIL_BANNER_TAG)));
            // The colour is read only when a banner tag exists, matching the write side, which
            // saves it only with a banner.
            smallshipsheraldry$originalSailColor = tag.method_10558(SMALLSHIPSHERALDRY$ORIGINAL_SAIL_COLOR_TAG);
        } else {
            // A tag without the banner key clears any banner and colour the entity already held.
            ship.setData(SMALLSHIPSHERALDRY$SAIL_BANNER, class_1799.field_8037);
            smallshipsheraldry$originalSailColor = "";
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void smallshipsheraldry$addAdditionalSaveData(class_2487 tag, CallbackInfo ci) {
        Ship ship = (Ship) (Object) this;
        class_1799 sailBanner = ship.getData(SMALLSHIPSHERALDRY$SAIL_BANNER);
        // An empty banner writes neither key, and that missing key is how the read side knows no
        // pattern is installed.
        if (!sailBanner.method_7960()) {
            tag.method_10566(SMALLSHIPSHERALDRY$SAIL_BANNER_TAG, sailBanner.method_57358(ship.method_56673()));
            // A blank colour is left out of the tag instead of being saved.
            if (!smallshipsheraldry$originalSailColor.isBlank()) {
                tag.method_10582(SMALLSHIPSHERALDRY$ORIGINAL_SAIL_COLOR_TAG, smallshipsheraldry$originalSailColor);
            }
        }
    }

    @Override
    public class_1799 smallshipsheraldry$getSailBanner() {
        return ((Ship) (Object) this).getData(SMALLSHIPSHERALDRY$SAIL_BANNER);
    }

    @Override
    public void smallshipsheraldry$setSailBanner(class_1799 stack) {
        ((Ship) (Object) this).setData(SMALLSHIPSHERALDRY$SAIL_BANNER, stack);
    }

    @Override
    public String smallshipsheraldry$getOriginalSailColor() {
        return smallshipsheraldry$originalSailColor;
    }

    @Override
    public void smallshipsheraldry$setOriginalSailColor(String color) {
        // Null becomes the empty string, so the isBlank check in addAdditionalSaveData never meets
        // null.
        smallshipsheraldry$originalSailColor = color == null ? "" : color;
    }
}
