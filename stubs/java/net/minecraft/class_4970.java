// Stand-in for the game's block behaviour (net.minecraft.class_4970): the overridable block hooks and
// the block properties (class_2251).
package net.minecraft;

public abstract class class_4970 {
    private static final class_265 FULL_BLOCK = new class_265(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

    protected final class_2251 field_23155;

    protected class_4970(class_2251 properties) {
        this.field_23155 = properties;
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return FULL_BLOCK;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Called by the level when this state is replaced; the level drops the block entity after it. */
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
    }

    protected boolean method_9498(class_2680 state) {
        return false;
    }

    public static class class_2251 {
        public float strength;
        public class_2498 soundType;
        public boolean noOcclusion;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        /**
         * The game sets both destroy time and explosion resistance from this one value; this stub
         * keeps it in a single field.
         */
        public class_2251 method_9632(float strength) {
            this.strength = strength;
            return this;
        }

        public class_2251 method_9626(class_2498 soundType) {
            this.soundType = soundType;
            return this;
        }

        public class_2251 method_22488() {
            this.noOcclusion = true;
            return this;
        }
    }
}
