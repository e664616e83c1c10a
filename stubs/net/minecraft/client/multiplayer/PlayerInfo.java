// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo: not the real game class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

/** A known player; every skin is the default one. */
public class PlayerInfo {
    public PlayerSkin getSkin() { return new PlayerSkin(DefaultPlayerSkin.getDefaultTexture()); }
}
