package me.calderia.smallshipsheraldry.access;

import net.minecraft.class_1799;

/**
 * Accessor contract for storing a sail banner item stack and the sail colour it replaced. The
 * default checks treat an empty stack or a blank colour string as absent, so the getters must
 * never return null.
 */
public interface SailBannerAccess {
    class_1799 smallshipsheraldry$getSailBanner();

    void smallshipsheraldry$setSailBanner(class_1799 stack);

    String smallshipsheraldry$getOriginalSailColor();

    void smallshipsheraldry$setOriginalSailColor(String color);

    default boolean smallshipsheraldry$hasSailBanner() {
        return !smallshipsheraldry$getSailBanner().method_7960();
    }

    default boolean smallshipsheraldry$hasOriginalSailColor() {
        return !smallshipsheraldry$getOriginalSailColor().isBlank();
    }
}
