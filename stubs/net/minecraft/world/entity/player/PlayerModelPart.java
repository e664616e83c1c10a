// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerModelPart: not the real game class.
package net.minecraft.world.entity.player;

/** The skin layers a player can show or hide in the skin settings, each one bit of a mask. */
public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT;

    public int getMask() { return 1 << ordinal(); }
}
