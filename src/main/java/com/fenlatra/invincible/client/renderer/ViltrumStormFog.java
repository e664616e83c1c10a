package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.material.FogType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Dusty storm fog on Viltrum while the camera is in open air. It does not apply
 * while the camera is inside a fluid.
 */
@EventBusSubscriber(modid = "invincible", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME)
public final class ViltrumStormFog {

    /** Fog distances in blocks. */
    private static final float FOG_START = 24.0f;
    /**
     * The far plane is only shortened, never extended beyond the game's own distance.
     */
    private static final float FOG_END = 132.0f;

    /** Storm dust fog colour. */
    private static final float DUST_R = 0.42f;
    private static final float DUST_G = 0.20f;
    private static final float DUST_B = 0.13f;

    private ViltrumStormFog() {}

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Underwater or in-lava fog is left to the game.
        if (!onViltrumInAir(event.getCamera().getFluidInCamera())) return;

        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(Math.min(FOG_END, event.getFarPlaneDistance()));
        // Cancelling the event is required for the changed distances to take effect.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColour(ViewportEvent.ComputeFogColor event) {
        if (!onViltrumInAir(event.getCamera().getFluidInCamera())) return;

        event.setRed(DUST_R);
        event.setGreen(DUST_G);
        event.setBlue(DUST_B);
    }

    /** True when the client level is Viltrum and the camera is not inside a fluid. */
    private static boolean onViltrumInAir(FogType fluid) {
        Minecraft mc = Minecraft.getInstance();
        // Null level means no world is loaded, so no fog override applies.
        return mc.level != null
                && mc.level.dimension().equals(SpaceDimension.VILTRUM)
                && fluid == FogType.NONE;
    }
}
