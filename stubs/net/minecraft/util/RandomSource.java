// Stand-in for Minecraft's net.minecraft.util.RandomSource: not the real game class.
package net.minecraft.util;

import java.util.Random;

/** A java.util.Random with the game's method names. */
public class RandomSource {
    private final Random random;

    private RandomSource(Random random) { this.random = random; }

    public static RandomSource create() { return new RandomSource(new Random()); }

    public static RandomSource create(long seed) { return new RandomSource(new Random(seed)); }

    public int nextInt() { return random.nextInt(); }

    public int nextInt(int bound) { return random.nextInt(bound); }

    public int nextIntBetweenInclusive(int lo, int hi) { return lo + random.nextInt(hi - lo + 1); }

    public long nextLong() { return random.nextLong(); }

    public float nextFloat() { return random.nextFloat(); }

    public double nextDouble() { return random.nextDouble(); }

    public boolean nextBoolean() { return random.nextBoolean(); }

    public double nextGaussian() { return random.nextGaussian(); }

    public void setSeed(long seed) { random.setSeed(seed); }
}
