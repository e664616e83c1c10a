// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation: not the real game class.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {}
