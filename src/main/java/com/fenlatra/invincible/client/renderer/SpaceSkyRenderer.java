package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.dimension.Planet;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The sky of airless places: black, with a fixed field of stars all around the camera. Seen from
 * the Moon, Earth hangs above the horizon as well.
 */
@OnlyIn(Dist.CLIENT)
public final class SpaceSkyRenderer {

    /** How far out the sky is drawn, in blocks from the camera. */
    private static final float SKY_RADIUS = 100f;
    /**
     * There are 1200 strokes, all drawn each frame in one line batch.
     */
    private static final int STAR_COUNT = 1200;
    /** Star directions, fixed once so the sky never shimmers between frames. */
    private static final Vector3f[] STARS = new Vector3f[STAR_COUNT];

    static {
        // A fixed seed: every client sees the same constellations.
        Random random = new Random(0x1A7E5L);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Three uniform components in [-1, 1) give a direction once normalised, so every star
            // lies on the unit sphere before scaling.
            STARS[i] = new Vector3f(random.nextFloat() * 2f - 1f, random.nextFloat() * 2f - 1f,
                    random.nextFloat() * 2f - 1f).normalize();
        }
    }

    private SpaceSkyRenderer() {}

    /**
     * Draws the sky around the camera. The projection is already in place; only the camera's
     * rotation (the model-view) is applied here.
     */
    public static void render(Matrix4f modelView, Matrix4f projection, boolean moon) {
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        for (Vector3f star : STARS) {
            // Each star is a tiny stroke, half a block long at the sky's distance.
            Vector3f at = new Vector3f(star).mul(SKY_RADIUS);
            // Each stroke runs along the sky's x axis; 0.5 blocks at 100 blocks out spans about
            // 0.3 degrees.
            line(lines, modelView, at, new Vector3f(at).add(0.5f, 0f, 0f), 0xFFFFFFFF);
        }
        if (moon) drawEarth(lines, modelView);
        // Flushing the lines here draws the sky now, before the world, instead of with a later
        // batch.
        buffers.endBatch(RenderType.lines());
    }

    /** Earth as a ring in its own colour, fixed above the horizon. */
    private static void drawEarth(VertexConsumer lines, Matrix4f modelView) {
        // The planet colour is taken as RGB only; the top byte is forced to full alpha.
        int colour = 0xFF000000 | Planet.EARTH.colour();
        // (0, 0.6, -0.8) has length 1, so the centre sits on the sky sphere, about 37 degrees
        // above the horizon toward -z.
        Vector3f centre = new Vector3f(0f, 0.6f, -0.8f).mul(SKY_RADIUS);
        // A radius of 12 blocks at 100 blocks out gives a disc about 7 degrees across in angular
        // radius.
        float radius = 12f;
        int segments = 32;
        for (int i = 0; i < segments; i++) {
            // 32 segments of 11.25 degrees each; the last end point, at 2π, meets the first start
            // point and closes the ring.
            double a0 = Math.PI * 2 * i / segments;
            double a1 = Math.PI * 2 * (i + 1) / segments;
            line(lines, modelView,
                    new Vector3f(centre).add((float) Math.cos(a0) * radius, (float) Math.sin(a0) * radius, 0f),
                    new Vector3f(centre).add((float) Math.cos(a1) * radius, (float) Math.sin(a1) * radius, 0f),
                    colour);
        }
    }

    private static void line(VertexConsumer lines, Matrix4f pose, Vector3f from, Vector3f to, int argb) {
        // The lines render type needs a normal on every vertex: the stroke's direction, which the
        // shader uses to give the line its width.
        Vector3f normal = new Vector3f(to).sub(from).normalize();
        // Alpha uses >>> so that 0xFF in the top byte gives 255, not -1.
        int r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF, a = argb >>> 24;
        lines.addVertex(pose, from.x, from.y, from.z).setColor(r, g, b, a).setNormal(normal.x, normal.y, normal.z);
        lines.addVertex(pose, to.x, to.y, to.z).setColor(r, g, b, a).setNormal(normal.x, normal.y, normal.z);
    }
}
