// Stand-in for the game's server player (net.minecraft.class_3222): a player on the server side.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3222(class_1937 level, GameProfile profile) {
        super(level, profile);
    }
}
