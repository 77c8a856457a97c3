// Stand-in for the game's entity (net.minecraft.class_1297): level, position, yaw and synced data;
// the constructor builds the synced data through defineSynchedData (method_5693), and saving and
// loading run addAdditionalSaveData (method_5652) and readAdditionalSaveData (method_5749).
package net.minecraft;

public abstract class class_1297 {
    private final class_1937 level;
    protected final class_2945 field_6011;
    private double x, y, z;
    private float yRot;
    public float field_5982;
    public int field_6012;

    protected class_1297(class_1937 level) {
        this.level = level;
        class_2945.class_9222 builder = new class_2945.class_9222();
        this.method_5693(builder);
        this.field_6011 = builder.method_56919();
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    protected void method_5652(class_2487 tag) {
    }

    protected void method_5749(class_2487 tag) {
    }

    /** Saves the entity to the given tag. */
    public class_2487 method_5647(class_2487 tag) {
        this.method_5652(tag);
        return tag;
    }

    /** Loads the entity from a tag written by method_5647. */
    public void method_5651(class_2487 tag) {
        this.method_5749(tag);
    }

    /** A player's right-click on this entity. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_7225.class_7874 method_56673() {
        return level.method_30349();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float method_36454() {
        return yRot;
    }

    public void method_36456(float yRot) {
        this.yRot = yRot;
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }
}
