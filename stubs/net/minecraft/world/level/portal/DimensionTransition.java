// Stand-in for Minecraft's net.minecraft.world.level.portal.DimensionTransition: not the real game class.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {};
    /**
     * Does nothing here; Minecraft's version plays the portal travel sound to a player.
     */
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> {};

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
