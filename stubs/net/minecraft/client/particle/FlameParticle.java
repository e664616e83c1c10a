// Stand-in for Minecraft's net.minecraft.client.particle.FlameParticle: not the real game class. Particles are not drawn.
package net.minecraft.client.particle;

public class FlameParticle {
    public static class Provider {
        public Provider(SpriteSet sprites) {}
    }
}
