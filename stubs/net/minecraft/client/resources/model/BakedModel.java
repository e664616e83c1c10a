// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: not the real game class.
package net.minecraft.client.resources.model;

public interface BakedModel {}
