// Stand-in for Minecraft's net.minecraft.advancements.AdvancementHolder: not the real game class.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** An advancement of the datapack: its id and the names of its criteria. */
public record AdvancementHolder(ResourceLocation id, Set<String> criteria) {
}
