/*
 * Defines the pattern item: using it can open a preview on the client, and its tooltip is built
 * from the HeraldryPatternData read off the stack. method_7836 takes the stack in the used hand.
 * When level.method_8608() is true, it schedules SmallShipsHeraldryClient.openPatternPreview
 * through EnvExecutor, so the client class is touched only in the CLIENT environment. method_7851
 * decodes the stack once and appends a fixed sequence of translated lines: an optional author, the
 * ship type, the base color, then four hint lines.
 */
package me.calderia.smallshipsheraldry.world.item;

import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.List;

import me.calderia.smallshipsheraldry.SmallShipsHeraldryClient;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

public class HeraldryPatternItem extends class_1792 {
    public HeraldryPatternItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 usedHand) {
        class_1799 stack = player.method_5998(usedHand);
        if (level.method_8608()) {
            // The nested supplier lets EnvExecutor avoid building the lambda that refers to the
            // client class outside Env.CLIENT.
            EnvExecutor.runInEnv(Env.CLIENT, () -> () -> SmallShipsHeraldryClient.openPatternPreview(stack));
        }
        // The same unchanged stack is returned on both sides, with level.method_8608() passed as
        // the flag.
        return class_1271.method_29237(stack, level.method_8608());
    }

    @Override
    public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltipComponents, class_1836 isAdvanced
    ) {
        HeraldryPatternData data = HeraldryPatternData.fromStack(stack);
        // A blank author, whether empty or whitespace-only, adds no line at all, so the tooltip
        // then starts with the ship type.
        if (!data.author().isBlank()) {
            tooltipComponents.add(class_2561.method_43469(
                            "smallshipsheraldry.tooltip.author", data.author())
                    .method_27692(class_124.field_1080));
        }
        tooltipComponents.add(class_2561.method_43469(
                        "smallshipsheraldry.tooltip.ship_type",
                        data.shipType().getDisplayName()
                )
                .method_27692(class_124.field_1080));
        tooltipComponents.add(class_2561.method_43469(
                        "smallshipsheraldry.tooltip.base_color",
                        String.format("#%06X", data.baseColorArgb() & 0x00FFFFFF)
                )
                .method_27692(class_124.field_1063));
        tooltipComponents.add(class_2561.method_43471("smallshipsheraldry.tooltip.preview")
                .method_27692(class_124.field_1078));
        tooltipComponents.add(class_2561.method_43471("smallshipsheraldry.tooltip.duplicate")
                .method_27692(class_124.field_1080));
        tooltipComponents.add(class_2561.method_43471("smallshipsheraldry.tooltip.install")
                .method_27692(class_124.field_1080));
        tooltipComponents.add(class_2561.method_43471("smallshipsheraldry.tooltip.remove")
                .method_27692(class_124.field_1063));
    }
}
