// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: not the real game class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the location is kept; the game's SoundEvent also carries an optional fixed range.
 */
public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }
}
