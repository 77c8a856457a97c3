/*
 * Puts the sail banner handler at the start of ContainerShip.interact, in the same way
 * ShipInteractionMixin does for Ship. When tryHandle returns anything other than field_5811, the
 * original method is cancelled with that result. Otherwise the method runs as normal.
 */
package me.calderia.smallshipsheraldry.mixin;

import com.talhanation.smallships.world.entity.ship.ContainerShip;
import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.common.SailBannerInteractionHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ContainerShip.class)
public abstract class ContainerShipInteractionMixin {
    /**
     * ContainerShip declares its own interact, so the injection into Ship.interact does not run
     * ahead of this one.
     */
    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void smallshipsheraldry$handleContainerShipInteraction(
        class_1657 player,
        class_1268 interactionHand,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // The cast goes through Object because the mixin class is not a Ship at compile time.
        class_1269 result = SailBannerInteractionHandler.tryHandle((Ship) (Object) this, player, interactionHand);
        if (result != class_1269.field_5811) {
            cir.setReturnValue(result);
        }
    }
}
