// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin: not the real game class.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
    public enum Model { SLIM, WIDE }
}
