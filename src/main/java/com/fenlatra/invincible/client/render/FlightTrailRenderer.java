package com.fenlatra.invincible.client.render;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.flight.FlightPhysics;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Spawns a short crit-particle trail behind any flying player
 * whose current mode is BOOST. Runs each client tick on its own
 * position buffer so we don't need any state on the player entity.
 *
 * <p>Cheap: each flying boosting player emits ~2 particles per tick.
 * A player's buffer is dropped as soon as they are seen not flying
 * or not boosting.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class FlightTrailRenderer {

    private static final int TRAIL_LENGTH = 7;
    private static final Map<UUID, Deque<Vec3>> POSITIONS = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // Iterate over every player visible on the client side (not just the local one).
        // For other flying players we can still render their trails.
        for (AbstractClientPlayer p : mc.level.players()) {
            PlayerDataComponent data = p.getData(ModDataComponents.PLAYER_DATA.get());
            if (!data.flying()) {
                // Dropping the buffer here means a trail starts from scratch, not from stale
                // points, when boosting resumes.
                POSITIONS.remove(p.getUUID());
                continue;
            }
            FlightPhysics fp = FlightPhysics.get(p.getUUID());
            FlightPhysics.FlightLevel lvl = fp.getCurrentLevel(p.isSprinting());
            if (lvl != FlightPhysics.FlightLevel.BOOST) {
                POSITIONS.remove(p.getUUID());
                continue;
            }

            // A capacity of 8 fits the 7 kept samples plus the new one, before the trim.
            Deque<Vec3> buf = POSITIONS.computeIfAbsent(p.getUUID(), k -> new ArrayDeque<>(8));
            // Samples are taken at mid-body height.
            Vec3 cur = p.position().add(0, p.getBbHeight() * 0.5, 0);
            buf.addFirst(cur);
            while (buf.size() > TRAIL_LENGTH) buf.removeLast();
            // A player's first boosting tick has only one sample, so particles start on the
            // second.
            if (buf.size() < 2) continue;

            RandomSource rng = mc.level.random;
            Vec3 vel = p.getDeltaMovement();
            int i = 0;
            for (Vec3 pt : buf) {
                // The buffer is newest first, so this covers the last 4 ticks. With a 1-in-2
                // chance each, that is about 2 particles per tick.
                if (++i > 4) break; // only spawn for the most recent few samples
                if (rng.nextInt(2) == 0) {
                    double jx = (rng.nextDouble() - 0.5) * 0.2;
                    double jy = (rng.nextDouble() - 0.5) * 0.2;
                    double jz = (rng.nextDouble() - 0.5) * 0.2;
                    // Jitter is up to ±0.1 blocks per axis. The particle moves at a tenth of the
                    // player's horizontal motion, reversed, plus a slight upward drift.
                    mc.level.addParticle(ParticleTypes.CRIT,
                            pt.x + jx, pt.y + jy, pt.z + jz,
                            -vel.x * 0.1, 0.02, -vel.z * 0.1);
                }
            }
        }
    }
}
