// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: not the real game class. Draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Records the render types asked for (the host clears it each frame). */
    class BufferSource implements MultiBufferSource {
        private final java.util.List<RenderType> requested = new java.util.ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType type) { requested.add(type); return VertexConsumer.NONE; }
        public java.util.List<RenderType> requested() { return requested; }
        /**
         * Does nothing here; the game draws the batch.
         */
        public void endBatch(RenderType type) {}
    }
}
