// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers: not the real NeoForge.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.withDefaultNamespace("player_health");
}
