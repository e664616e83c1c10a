package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.client.model.SimpleProjectileModel;
import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders LaserBeamEntity with its GeckoLib model and keeps a set of short-lived
 * beams that are drawn as single lines.
 */
public class LaserBeamRenderer extends GeoEntityRenderer<LaserBeamEntity> {

    /**
     * Keyed by shooter, so each shooter has at most one beam; a new beam replaces that shooter's
     * previous one. The concurrent map allows removal while other code iterates the values.
     */
    private static final Map<UUID, BeamEntry> activeBeams = new ConcurrentHashMap<>();

    public LaserBeamRenderer(EntityRendererProvider.Context context) {
        super(context, new SimpleProjectileModel<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "geo/entities/laser_beam.geo.json"),
            ResourceLocation.fromNamespaceAndPath("invincible", "textures/entity/laser_beam.png"),
            ResourceLocation.fromNamespaceAndPath("invincible", "animations/laser_beam.animation.json")));
        this.withScale(0.4f);
    }

    /**
     * The beam lasts durationTicks calls to tickBeams; zero or a negative value drops it on
     * the next call.
     */
    public static void addBeam(UUID shooterUUID, Vec3 start, Vec3 end, int durationTicks) {
        activeBeams.put(shooterUUID, new BeamEntry(start, end, durationTicks));
    }

    /** Counts every beam down by one tick, drops expired ones and reports whether any remain. */
    public static boolean tickBeams() {
        // Decrements before comparing, so a beam added with 3 ticks survives two calls and is
        // removed on the third.
        activeBeams.values().removeIf(e -> --e.ticksLeft <= 0);
        return !activeBeams.isEmpty();
    }

    /**
     * Renders each active beam as one line (2 vertices), relative to the camera.
     */
    public static void renderAll(PoseStack poseStack, MultiBufferSource bufferSource, Vec3 cameraPos) {
        VertexConsumer vc = bufferSource.getBuffer(RenderType.lines());
        PoseStack.Pose pose = poseStack.last();

        for (BeamEntry entry : activeBeams.values()) {
            // Skips entries that reached zero but have not yet been removed by tickBeams.
            if (entry.ticksLeft <= 0) continue;

            // Positions are taken relative to the camera before narrowing to float, which keeps
            // precision far from the world origin.
            float sx = (float)(entry.start.x - cameraPos.x);
            float sy = (float)(entry.start.y - cameraPos.y);
            float sz = (float)(entry.start.z - cameraPos.z);
            float ex = (float)(entry.end.x - cameraPos.x);
            float ey = (float)(entry.end.y - cameraPos.y);
            float ez = (float)(entry.end.z - cameraPos.z);

            // Direction vector for normals
            float dx = ex - sx, dy = ey - sy, dz = ez - sz;
            float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
            // Zero-length beams keep a zero normal instead of dividing by zero.
            if (len > 0.0001f) { dx /= len; dy /= len; dz /= len; }

            // Start vertex
            vc.addVertex(pose, sx, sy, sz)
              .setColor(255, 50, 50, 200)
              .setNormal(pose, dx, dy, dz);

            // End vertex
            vc.addVertex(pose, ex, ey, ez)
              .setColor(255, 50, 50, 200)
              .setNormal(pose, dx, dy, dz);
        }
    }

    private static class BeamEntry {
        Vec3 start, end;
        int ticksLeft;

        BeamEntry(Vec3 start, Vec3 end, int ticksLeft) {
            this.start = start;
            this.end = end;
            this.ticksLeft = ticksLeft;
        }
    }
}
