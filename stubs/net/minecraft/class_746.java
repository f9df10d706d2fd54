// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): a player as its own client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    private final class_310 client;

    public class_746(class_1937 clientWorld, GameProfile profile, class_310 client) {
        super(clientWorld, profile);
        this.client = client;
    }

    /** A message the client shows itself, in its chat. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Ignores overlay, which Minecraft shows above the hotbar.
        client.print("client chat: " + message.getString());
    }
}
