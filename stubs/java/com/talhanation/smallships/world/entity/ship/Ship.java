// Stand-in for the ships mod's ship entity (com.talhanation.smallships.world.entity.ship.Ship): synced sail
// colour, sail state and lock, saved with the entity; the mod's mixins hook its interact, synced data
// definition and save/load methods.
package com.talhanation.smallships.world.entity.ship;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

public abstract class Ship extends class_1297 {
    /** Dye name of the sail, e.g. "white". */
    public static final class_2940<String> SAIL_COLOR = class_2945.method_12791(Ship.class, class_2943.field_13326);
    /** 0 = sail furled .. 4 = sail fully set. */
    public static final class_2940<Byte> SAIL_STATE = class_2945.method_12791(Ship.class, class_2943.field_13319);
    public static final class_2940<Boolean> IS_LOCKED = class_2945.method_12791(Ship.class, class_2943.field_13323);

    protected Ship(class_1937 level) {
        super(level);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(SAIL_COLOR, "white");
        builder.method_56912(SAIL_STATE, (byte) 0);
        builder.method_56912(IS_LOCKED, false);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        String color = tag.method_10558("SailColor");
        setData(SAIL_COLOR, color.isBlank() ? "white" : color);
        setData(SAIL_STATE, (byte) tag.method_10550("SailState"));
    }

    @Override
    protected void method_5652(class_2487 tag) {
        tag.method_10582("SailColor", getData(SAIL_COLOR));
        tag.method_10569("SailState", getData(SAIL_STATE));
    }

    /** The player boards the ship (riding is not modelled here). */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.method_29236(method_37908().method_8608());
    }

    public <T> T getData(class_2940<T> key) {
        return field_6011.method_12789(key);
    }

    public <T> void setData(class_2940<T> key, T value) {
        field_6011.method_12778(key, value);
    }

    public boolean isLocked() {
        return getData(IS_LOCKED);
    }
}
