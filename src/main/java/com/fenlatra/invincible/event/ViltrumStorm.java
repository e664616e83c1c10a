/*
 * Spawns visual-only lightning bolts around the players in the Viltrum dimension at random
 * intervals. On each post level tick it ignores other levels and waits until the game time reaches
 * nextStrike. When that time is reached, it rolls a new delay and sends one bolt to a random
 * ground spot near each player.
 */
package com.fenlatra.invincible.event;

import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The Viltrum sky does not stay quiet: at random intervals, lightning strikes at a random spot
 * some distance around every player in the dimension. Purely visual — the bolts deal no damage.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ViltrumStorm {

    private ViltrumStorm() {}

    private static final int MIN_DELAY_TICKS = 120;
    private static final int MAX_DELAY_TICKS = 420;
    private static final int MIN_DISTANCE = 28;
    private static final int MAX_DISTANCE = 96;

    /**
     * Held in game ticks and starts at 0, so the first Viltrum tick strikes at once. It is static
     * and unsaved, so it resets on restart.
     */
    private static long nextStrike = 0;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!level.dimension().equals(SpaceDimension.VILTRUM)) {
            return;
        }
        long now = level.getGameTime();
        if (now < nextStrike) {
            return;
        }
        // nextInt(300) returns 0 to 299, so the next strike comes 120 to 419 ticks after now.
        nextStrike = now + MIN_DELAY_TICKS + level.random.nextInt(MAX_DELAY_TICKS - MIN_DELAY_TICKS);
        // one strike around each player present
        for (ServerPlayer player : level.players()) {
            strikeNear(level, player);
        }
    }

    private static void strikeNear(ServerLevel level, ServerPlayer player) {
        double angle = level.random.nextDouble() * Math.PI * 2.0;
        // The distance lies in [28, 96) blocks and the angle in [0, 2π), which gives a random
        // point on a ring around the player.
        double distance = MIN_DISTANCE + level.random.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);
        // The heightmap lookup replaces the player's Y with the top motion-blocking surface at
        // that column, so the bolt lands on the ground.
        BlockPos target = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING,
                BlockPos.containing(
                        player.getX() + Math.cos(angle) * distance,
                        player.getY(),
                        player.getZ() + Math.sin(angle) * distance
                )
        );
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // EntityType.create may return null, in which case this player gets no bolt this round.
        if (bolt == null) {
            return;
        }
        bolt.moveTo(Vec3.atBottomCenterOf(target));
        // A visual-only bolt deals no damage and starts no fire.
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }
}
