/*
 * Lists the four supported ship kinds, each with a lowercase serialized name used in translation
 * keys and lookups. matches and fromShip map ship entities to kinds, and next and previous cycle
 * through them in declaration order with wrap-around. byName turns a stored name back into a kind.
 * Both byName and fromShip fall back to COG.
 */
package me.calderia.smallshipsheraldry.common;

import com.talhanation.smallships.world.entity.ship.BriggEntity;
import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.entity.ship.DrakkarEntity;
import com.talhanation.smallships.world.entity.ship.GalleyEntity;
import com.talhanation.smallships.world.entity.ship.Ship;

import net.minecraft.class_2561;

public enum ShipPreviewType {
    COG("cog"),
    BRIGG("brigg"),
    GALLEY("galley"),
    DRAKKAR("drakkar");

    private final String serializedName;

    ShipPreviewType(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public class_2561 getDisplayName() {
        return class_2561.method_43471("smallshipsheraldry.preview." + serializedName);
    }

    public boolean matches(Ship ship) {
        // The switch expression has no default, so every enum constant must have a case here or
        // the code won't compile.
        return switch (this) {
            case COG -> ship instanceof CogEntity;
            case BRIGG -> ship instanceof BriggEntity;
            case GALLEY -> ship instanceof GalleyEntity;
            case DRAKKAR -> ship instanceof DrakkarEntity;
        };
    }

    public ShipPreviewType next() {
        ShipPreviewType[] values = values();
        // The index wraps around: DRAKKAR at ordinal 3 gives (3 + 1) % 4 = 0, which is COG.
        return values[(ordinal() + 1) % values.length];
    }

    public ShipPreviewType previous() {
        ShipPreviewType[] values = values();
        // Adding values.length keeps the operand from going negative: COG gives (0 + 4 - 1) % 4 =
        // 3, which is DRAKKAR.
        return values[(ordinal() + values.length - 1) % values.length];
    }

    public static ShipPreviewType byName(String serializedName) {
        for (ShipPreviewType previewType : values()) {
            if (previewType.serializedName.equals(serializedName)) {
                return previewType;
            }
        }
        // An unknown or null name returns COG instead of failing, since equals(null) is false for
        // every constant.
        return COG;
    }

    public static ShipPreviewType fromShip(Ship ship) {
        if (ship instanceof BriggEntity) {
            return BRIGG;
        }
        if (ship instanceof GalleyEntity) {
            return GALLEY;
        }
        if (ship instanceof DrakkarEntity) {
            return DRAKKAR;
        }
        // Any ship that is none of the three checked classes, a CogEntity included, maps to COG.
        return COG;
    }
}
