// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: not the real game class.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player: same id and UUID as its server player; the client tick copies its movement. */
public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Closes the open menu on the server side, as the game's packet would. */
    @Override
    public void closeContainer() { Minecraft.getInstance().gameMode.closeContainer(); }
}
