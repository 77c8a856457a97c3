// Stand-in for the game's level (net.minecraft.class_1937): its side, block states and block entities
// by position, its entities, and the item stacks dropped and the sounds played in it (kept so they
// can be looked at).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 implements class_1922 {
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {
    };

    private final boolean clientSide;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    /** What item entities spawned in the level would hold. */
    public final List<class_1799> droppedStacks = new ArrayList<>();
    public final List<class_3414> playedSounds = new ArrayList<>();

    public class_1937(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean method_8608() {
        return clientSide;
    }

    /** The registries of the level; the stand-in lookups are global, so all levels share one. */
    public class_7225.class_7874 method_30349() {
        return REGISTRIES;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * Puts a state at a position. The old block hears of its replacement first; its block entity
     * goes when the block changes, and an entity block gets a new block entity.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.method_27852(class_2246.field_10124)) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        old.method_26204().method_9536(old, this, pos, state, false);
        class_2586 blockEntity = blockEntities.get(pos);
        if (blockEntity != null && !state.method_27852(old.method_26204())) {
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.blockState = state;
        } else if (state.method_26204() instanceof class_2343 entityBlock) {
            blockEntity = entityBlock.method_10123(pos, state);
            if (blockEntity != null) {
                blockEntity.method_31662(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean isMoving) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 source,
            float volume, float pitch) {
        playedSounds.add(sound);
    }

    /** Spawns what an item entity holding a copy of the stack would be. Empty stacks drop nothing. */
    public void dropStack(double x, double y, double z, class_1799 stack) {
        if (!stack.method_7960()) {
            droppedStacks.add(stack.method_7972());
        }
    }
}
