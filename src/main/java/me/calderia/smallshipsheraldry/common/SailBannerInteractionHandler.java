/*
 * Decides whether a player's interaction with a ship installs or removes a heraldry sail pattern,
 * and is called by both interaction mixins before the ship's own handler runs. A held heraldry
 * pattern item with readable data for the matching ship type is stored on the ship through
 * SailBannerAccess. The sail colour is then set from the pattern's base colour, and any pattern
 * already installed goes back to the player. A held class_1820 item takes an installed pattern off
 * and restores the remembered colour. World changes, messages and sounds happen only when the
 * world is not client-side.
 */
package me.calderia.smallshipsheraldry.common;

import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.access.SailBannerAccess;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1820;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

public final class SailBannerInteractionHandler {
    private SailBannerInteractionHandler() {
    }

    public static class_1269 tryHandle(Ship ship, class_1657 player, class_1268 interactionHand) {
        // Returning field_5811 makes both mixins let the ship's own interact run, so a locked
        // ship, or a player for whom method_21823 is false, never reaches the pattern logic.
        if (ship.isLocked() || !player.method_21823()) {
            return class_1269.field_5811;
        }

        boolean clientSide = ship.method_37908().method_8608();
        SailBannerAccess access = (SailBannerAccess) ship;
        class_1799 heldItem = player.method_5998(interactionHand);

        if (heldItem.method_31574(HeraldryItems.HERALDRY_PATTERN.get())) {
            // A pattern item whose data cannot be read becomes null here and is refused with a
            // message instead of being installed.
            HeraldryPatternData patternData = HeraldryPatternData.tryFromStack(heldItem).orElse(null);
            if (patternData == null) {
                if (!clientSide) {
                    player.method_7353(class_2561.method_43471("smallshipsheraldry.message.invalid_pattern"), true);
                }
                return class_1269.method_29236(clientSide);
            }

            // The result still stops the ship's interaction, so a galley pattern used on a cog
            // changes nothing on the ship.
            if (!patternData.shipType().matches(ship)) {
                if (!clientSide) {
                    player.method_7353(class_2561.method_43469(
                        "smallshipsheraldry.message.wrong_ship_type",
                        patternData.shipType().getDisplayName()
                    ), true);
                }
                return class_1269.method_29236(clientSide);
            }

            class_1799 installedPattern = access.smallshipsheraldry$getSailBanner();
            // A held stack equal to the installed pattern returns early, so nothing is spent to
            // swap a pattern for itself.
            if (class_1799.method_31577(installedPattern, heldItem)) {
                return class_1269.method_29236(clientSide);
            }

            if (!clientSide) {
                // Remember the ship's own sail colour only the first time a pattern is installed
                if (!access.smallshipsheraldry$hasSailBanner()) {
                    access.smallshipsheraldry$setOriginalSailColor(ship.getData(Ship.SAIL_COLOR));
                }

                // installedPattern was read before setSailBanner replaces the entry, so it still
                // holds the previous pattern when giveOrDrop gets it.
                class_1799 sailPattern = heldItem.method_7972();
                sailPattern.method_7939(1);
                access.smallshipsheraldry$setSailBanner(sailPattern);
                // SAIL_COLOR gets the dye name that HeraldryColorUtil.nearestDyeName picks for the
                // pattern's base ARGB colour.
                ship.setData(Ship.SAIL_COLOR, HeraldryColorUtil.nearestDyeName(patternData.baseColorArgb()));

                // When method_7337 is true, the held stack is left untouched.
                if (!player.method_7337()) {
                    heldItem.method_7934(1);
                }

                giveOrDrop(player, installedPattern);
                playClothSound(ship);
            }

            return class_1269.method_29236(clientSide);
        }

        // Any other held item, or this item with no pattern installed, falls through to the ship's
        // normal interaction.
        if (!(heldItem.method_7909() instanceof class_1820) || !access.smallshipsheraldry$hasSailBanner()) {
            return class_1269.field_5811;
        }

        if (!clientSide) {
            access.smallshipsheraldry$setSailBanner(class_1799.field_8037);

            // The colour saved at first install is restored, then cleared, so the next install
            // records whatever colour the ship has at that time.
            if (access.smallshipsheraldry$hasOriginalSailColor()) {
                ship.setData(Ship.SAIL_COLOR, access.smallshipsheraldry$getOriginalSailColor());
            }
            access.smallshipsheraldry$setOriginalSailColor("");

            if (!player.method_7337()) {
                // The hand is passed on as its equipment slot: field_5808 maps to field_6173, and
                // the other hand maps to field_6171.
                heldItem.method_7970(1, player, interactionHand == class_1268.field_5808
                    ? class_1304.field_6173
                    : class_1304.field_6171);
            }

            playClothSound(ship);
        }

        return class_1269.method_29236(clientSide);
    }

    /**
     * An empty stack, meaning no earlier pattern, is ignored. Otherwise the stack is offered to
     * the player's method_31548 first, and method_7328 is the fallback when that returns false.
     */
    private static void giveOrDrop(class_1657 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        stack.method_7939(1);
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    /**
     * The sound plays one block above the ship's position, in the ship's method_5634 category, at
     * volume and pitch 1.
     */
    private static void playClothSound(Ship ship) {
        ship.method_37908().method_43128(
            null,
            ship.method_23317(),
            ship.method_23318() + 1.0,
            ship.method_23321(),
            class_3417.field_14628,
            ship.method_5634(),
            1.0F,
            1.0F
        );
    }
}
