package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.config.InvincibleConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Gates natural Viltrumite spawns in the overworld: such a spawn is cancelled
 * whenever no alive non-spectator player within
 * {@link ViltrumitePatrols#NOTICE_RADIUS 128} blocks has a public
 * {@linkplain PublicIdentity#socialReputation() reputation} of at least
 * {@link InvincibleConfig#viltrumitePatrolNotoriety()} in absolute value.
 * A configured value of zero or less turns the gate off.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ViltrumitePatrols {

    private static final double NOTICE_RADIUS = 128.0;

    private ViltrumitePatrols() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (!(event.getEntity() instanceof ViltrumiteEntity viltrumite)) return;
        // Only natural spawns are gated.
        if (!isNatural(event.getSpawnType())) return;
        if (!(viltrumite.level() instanceof ServerLevel level)) return;
        // Only the overworld is gated.
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        int required = InvincibleConfig.viltrumitePatrolNotoriety();
        // A value of zero or less disables the gate, so every natural spawn is allowed.
        if (required <= 0) return; // the gate configured off
        if (!someoneIsKnownEnough(level, viltrumite, required)) {
            event.setSpawnCancelled(true);
        }
    }

    private static boolean isNatural(MobSpawnType type) {
        return type == MobSpawnType.NATURAL || type == MobSpawnType.CHUNK_GENERATION;
    }

    /** Does any player near the spawn have enough notoriety, good or bad? */
    private static boolean someoneIsKnownEnough(ServerLevel level, ViltrumiteEntity viltrumite,
                                                int required) {
        // The box reaches 128 blocks out from the Viltrumite's box on each axis, so it is a cube,
        // and players near its corners count too.
        AABB around = viltrumite.getBoundingBox().inflate(NOTICE_RADIUS);
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, around,
                p -> p.isAlive() && !p.isSpectator())) {
            // The absolute value counts heroes and villains alike: with required 50, a reputation
            // of -60 or 60 passes and 40 fails.
            if (Math.abs(PublicIdentity.of(player).socialReputation()) >= required) {
                return true;
            }
        }
        return false;
    }
}
