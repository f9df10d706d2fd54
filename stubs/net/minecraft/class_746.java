// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): a player as its own client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_1937 clientWorld, GameProfile profile) {
        super(clientWorld, profile);
    }
}
