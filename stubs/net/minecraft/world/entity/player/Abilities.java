// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: not the real game class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
}
