// Stand-in for Minecraft's net.minecraft.util.valueproviders.UniformInt: not the real game class.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public record UniformInt(int minInclusive, int maxInclusive) {
    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }

    public int sample(RandomSource random) { return random.nextIntBetweenInclusive(minInclusive, maxInclusive); }
}
