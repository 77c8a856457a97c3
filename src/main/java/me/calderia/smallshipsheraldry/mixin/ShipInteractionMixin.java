/*
 * Runs SailBannerInteractionHandler.tryHandle at the head of Ship.interact. A result other than
 * field_5811 cancels the ship's own interaction and returns that result. field_5811 lets the
 * ship's interaction continue unchanged.
 */
package me.calderia.smallshipsheraldry.mixin;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.common.SailBannerInteractionHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Ship.class)
public abstract class ShipInteractionMixin {
    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void smallshipsheraldry$handleSailBannerInteraction(
        class_1657 player,
        class_1268 interactionHand,
        CallbackInfoReturnable<class_1269> cir
    ) {
        class_1269 result = SailBannerInteractionHandler.tryHandle((Ship) (Object) this, player, interactionHand);
        // Comparing identity against the shared field_5811 constant is how the handler signals
        // that it did not act.
        if (result != class_1269.field_5811) {
            cir.setReturnValue(result);
        }
    }
}
