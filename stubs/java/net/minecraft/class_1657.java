// Stand-in for the game's player (net.minecraft.class_1657): profile, inventory, open menu, sneaking
// and creative flags, and the messages shown to it (kept so they can be read back).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    public class_1703 field_7512;
    public boolean sneaking;
    public boolean creative;
    public final List<class_2561> actionBarMessages = new ArrayList<>();
    public final List<class_2561> chatMessages = new ArrayList<>();

    public class_1657(class_1937 level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /** Sneaking makes the secondary use active. */
    public boolean method_21823() {
        return sneaking;
    }

    public boolean method_7337() {
        return creative;
    }

    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.field_7545 : class_1661.OFF_HAND_SLOT);
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    /** Drops the stack into the level at the player. */
    public void method_7328(class_1799 stack, boolean throwRandomly) {
        method_37908().dropStack(method_23317(), method_23318() + 1.3D, method_23321(), stack);
    }

    /** Right-clicks an entity. */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return entity.method_5688(this, hand);
    }
}
