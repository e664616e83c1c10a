// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: not the real game class. Draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * All methods ignore their input and return this; the game's consumers record vertices.
 */
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {};

    default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) { return this; }
    default VertexConsumer addVertex(PoseStack.Pose p, float x, float y, float z) { return this; }
    default VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    default VertexConsumer setUv(float u, float v) { return this; }
    default VertexConsumer setOverlay(int overlay) { return this; }
    default VertexConsumer setLight(int light) { return this; }
    default VertexConsumer setNormal(float x, float y, float z) { return this; }
    default VertexConsumer setNormal(PoseStack.Pose p, float x, float y, float z) { return this; }
}
