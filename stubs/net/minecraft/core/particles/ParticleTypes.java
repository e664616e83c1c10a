// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: not the real game class.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla particles the mod names, registered under minecraft:<id>. */
public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager");
    public static final SimpleParticleType CHERRY_LEAVES = simple("cherry_leaves");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator");
    public static final SimpleParticleType DRIPPING_WATER = simple("dripping_water");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom");
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack");
    /**
     * These dust types, like the simple types made below, carry no options codec or stream codec,
     * unlike every game particle type.
     */
    public static final ParticleType<DustParticleOptions> DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.withDefaultNamespace("dust"), new ParticleType<DustParticleOptions>(false) {});
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.withDefaultNamespace("dust_color_transition"), new ParticleType<DustColorTransitionOptions>(false) {});

    private ParticleTypes() {}

    private static SimpleParticleType simple(String id) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), new SimpleParticleType(false));
    }
}
