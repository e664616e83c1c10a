// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLevelStageEvent: not the real NeoForge. Minecraft.render() fires the one stage.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) {
        this.stage = stage; this.poseStack = poseStack; this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public Camera getCamera() { return camera; }

    public static class Stage {
        /**
         * Only this stage exists here, unlike NeoForge's many.
         */
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage();
    }
}
