package me.calderia.smallshipsheraldry.mixin.client;

import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets the paper edit box draw its text from the first character the box has scrolled to. */
@Mixin(class_342.class)
public interface EditBoxAccessor {
    @Accessor("displayPos")
    int smallshipsheraldry$getDisplayPos();
}
