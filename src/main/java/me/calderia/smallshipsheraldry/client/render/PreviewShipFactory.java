/*
 * Creates a ship of the requested preview type in the current client level for GUI previews. It
 * sets the ship's sail state and sail colour, attaches the pattern as a sail banner stack, and
 * fixes its position and facing. applyPattern, applyBaseColor and setSailState are public, so
 * callers can also use them to update an existing preview ship after creation.
 */
package me.calderia.smallshipsheraldry.client.render;

import com.talhanation.smallships.world.entity.ship.BriggEntity;
import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.entity.ship.DrakkarEntity;
import com.talhanation.smallships.world.entity.ship.GalleyEntity;
import com.talhanation.smallships.world.entity.ship.Ship;

import me.calderia.smallshipsheraldry.access.SailBannerAccess;
import me.calderia.smallshipsheraldry.common.HeraldryColorUtil;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.registry.HeraldryItems;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class PreviewShipFactory {
    private PreviewShipFactory() {
    }

    public static Ship create(ShipPreviewType previewType, HeraldryPatternData data) {
        // The default sail state, 4, is the top of the 0 to 4 range that setSailState allows.
        return create(previewType, data, 4);
    }

    public static Ship create(ShipPreviewType previewType, HeraldryPatternData data, int sailState) {
        class_638 level = class_310.method_1551().field_1687;
        // Without a client level no ship can be summoned, so callers get null;
        // PreviewShipRenderer.render skips a null ship.
        if (level == null) {
            return null;
        }

        // As a switch expression with no default, this must name every ShipPreviewType constant,
        // so a new constant needs a case here before the code compiles.
        Ship result = switch (previewType) {
            case COG -> createCog(level);
            case BRIGG -> createBrigg(level);
            case GALLEY -> createGalley(level);
            case DRAKKAR -> createDrakkar(level);
        };
        setSailState(result, sailState);
        result.setData(Ship.SAIL_COLOR, HeraldryColorUtil.nearestDyeName(data.baseColorArgb()));

        applyPattern(result, data);

        // The ship is placed at the origin facing yaw 180, and field_5982 is given the value
        // method_36454 returns right after that yaw is set.
        result.method_5814(0.0D, 0.0D, 0.0D);
        result.method_36456(180.0F);
        result.field_5982 = result.method_36454();
        result.field_6012 = 1;
        return result;
    }

    private static Ship createCog(class_638 level) {
        return CogEntity.summon(level, 0.0D, 0.0D, 0.0D);
    }

    private static Ship createBrigg(class_638 level) {
        return BriggEntity.summon(level, 0.0D, 0.0D, 0.0D);
    }

    private static Ship createGalley(class_638 level) {
        return GalleyEntity.summon(level, 0.0D, 0.0D, 0.0D);
    }

    private static Ship createDrakkar(class_638 level) {
        return DrakkarEntity.summon(level, 0.0D, 0.0D, 0.0D);
    }

    public static void applyPattern(Ship ship, HeraldryPatternData data) {
        applyBaseColor(ship, data.baseColorArgb());
        // The pattern is written into a fresh pattern item stack that becomes the ship's sail
        // banner; SailBannerOverlayRenderer later reads the pattern back from that stack.
        class_1799 patternStack = new class_1799(HeraldryItems.HERALDRY_PATTERN.get());
        data.writeToStack(patternStack);
        ((SailBannerAccess) ship).smallshipsheraldry$setSailBanner(patternStack);
    }

    public static void applyBaseColor(Ship ship, int baseColorArgb) {
        if (ship == null) {
            return;
        }

        ship.setData(Ship.SAIL_COLOR, HeraldryColorUtil.nearestDyeName(baseColorArgb));
    }

    public static void setSailState(Ship ship, int sailState) {
        if (ship == null) {
            return;
        }

        // The value is bounded to 0..4 before narrowing to a byte, so 7 becomes 4 and -2 becomes
        // 0.
        ship.setData(Ship.SAIL_STATE, (byte) Math.max(0, Math.min(4, sailState)));
    }
}
