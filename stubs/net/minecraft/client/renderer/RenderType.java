// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: not the real game class.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType LINES = new RenderType(null), TRANSLUCENT = new RenderType(null);
    /** The texture drawn with, null for the plain kinds. */
    public final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }

    public static RenderType lines() { return LINES; }
    public static RenderType translucent() { return TRANSLUCENT; }
    /**
     * A new object per call; the game caches.
     */
    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType(texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType(texture); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return new RenderType(texture); }
}
