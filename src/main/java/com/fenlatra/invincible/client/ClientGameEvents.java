package com.fenlatra.invincible.client;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.renderer.SuitBoneMask;
import com.fenlatra.invincible.client.renderer.WornArmorAvatar;
import com.fenlatra.invincible.flight.FlightRollHandler;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitClipChannel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ClientGameEvents {

    /**
     * Scales the flight roll applied to the camera.
     */
    private static final float CAMERA_ROLL_SCALE = 0.8f;

    @SubscribeEvent
    public static void onRenderHealthLayer(RenderGuiLayerEvent.Pre event) {
        // Only the vanilla health bar is hidden, and only once the player has a character type.
        if (!event.getName().equals(VanillaGuiLayers.PLAYER_HEALTH)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() != null) {
            event.setCanceled(true);
        }
    }

    /** Clears the per-player client caches on logout. */
    @SubscribeEvent
    public static void onClientLoggingOut(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        // These caches are keyed per player, so they must be emptied or they carry stale entries
        // into the next world or server.
        WornArmorAvatar.forgetAll();
        SuitWorkCache.forgetAll();
        SuitLearnedForms.forgetAll();
    }

    /** Resets the vanilla body parts, hides them all while the player is transformed or wears an avatar,
     *  and hides the parts the tech jacket suit covers. */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        net.minecraft.client.model.PlayerModel<?> model =
                event.getRenderer().getModel();
        // Model parts are shared across players, so visibility is reset on every render before any
        // hiding, with the outer layers following the player's skin settings; otherwise one
        // player's hidden parts would carry over to the next player drawn.
        setBodyPartsVisible(model, true);
        net.minecraft.world.entity.player.Player shown = event.getEntity();
        model.hat.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.HAT);
        model.jacket.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.JACKET);
        model.leftSleeve.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.LEFT_SLEEVE);
        model.rightSleeve.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.RIGHT_SLEEVE);
        model.leftPants.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.LEFT_PANTS_LEG);
        model.rightPants.visible = shown.isModelPartShown(net.minecraft.world.entity.player.PlayerModelPart.RIGHT_PANTS_LEG);
        if (com.fenlatra.invincible.client.ClientPoseState
                .isTransformed(event.getEntity().getUUID())) {
            setBodyPartsVisible(model, false);
        }
        if (WornArmorAvatar.isWearing(event.getEntity())) {
            setBodyPartsVisible(model, false);
        }
        // Hides only the parts of a deployed suit; a retracted suit leaves the visibility set
        // above untouched.
        hideWhatTheSuitCovers(model, event.getEntity());
    }

    private static void hideWhatTheSuitCovers(net.minecraft.client.model.PlayerModel<?> model,
                                              net.minecraft.world.entity.player.Player player) {
        if (!com.fenlatra.invincible.suit.SuitAccess.isTechJacket(player)) return;
        com.fenlatra.invincible.suit.SuitState suit = com.fenlatra.invincible.suit.SuitAccess.get(player);
        if (suit.retracted()) return;
        if (suit.covers(com.fenlatra.invincible.suit.SuitPart.HELMET)) {
            model.head.visible = false;
            model.hat.visible = false;
        }
        if (suit.covers(com.fenlatra.invincible.suit.SuitPart.TORSO)) {
            model.body.visible = false;
            model.jacket.visible = false;
        }
        if (suit.covers(com.fenlatra.invincible.suit.SuitPart.ARMS)) {
            model.leftArm.visible = false;
            model.rightArm.visible = false;
            model.leftSleeve.visible = false;
            model.rightSleeve.visible = false;
        }
        if (suit.covers(com.fenlatra.invincible.suit.SuitPart.LEGS)) {
            model.leftLeg.visible = false;
            model.rightLeg.visible = false;
            model.leftPants.visible = false;
            model.rightPants.visible = false;
        }
    }

    /** Draws the worn armor avatar in place of the player, or otherwise the tech jacket suit.
     *  Runs after vanilla has posed the model, so the avatar uses the player's pose. */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (WornArmorAvatar.isWearing(event.getEntity())) {
            WornArmorAvatar.render(event.getEntity(),
                    event.getRenderer().getModel(),
                    event.getPoseStack(), event.getMultiBufferSource(),
                    event.getPackedLight(), event.getPartialTick());
            // The avatar replaces the suit; drawing both would layer two outfits on the player.
            return;
        }
        renderSuit(event);
    }

    /** Draws the tech jacket suit with the parts that are not drawn yet masked out via {@link SuitBoneMask}
     *  and the clip state set through {@link SuitClipChannel}. A fully retracted suit draws nothing. */
    private static void renderSuit(RenderPlayerEvent.Post event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (!com.fenlatra.invincible.suit.SuitAccess.isTechJacket(player)) return;
        com.fenlatra.invincible.suit.SuitState suit = com.fenlatra.invincible.suit.SuitAccess.get(player);
        // A retracted suit still draws while in transition, so the retract animation can play out.
        if (suit.retracted() && !suit.inTransition()) return;

        // Every part that is not drawn in the current transition gets masked.
        java.util.EnumSet<com.fenlatra.invincible.suit.SuitPart> down =
                java.util.EnumSet.allOf(com.fenlatra.invincible.suit.SuitPart.class);
        // Example: if only HELMET is drawn at this point of the transition, every other part lands
        // in the mask.
        down.removeIf(part -> com.fenlatra.invincible.suit.SuitTransitions.isDrawn(suit, part));
        SuitBoneMask.set(down, suit.form());
        // Record the current form before the working/morphing state is read.
        long now = player.level().getGameTime();
        // The form must be noted before the isWorking/isMorphing reads, since they depend on the
        // recorded form and the game time.
        SuitWorkCache.noteForm(player.getUUID(), suit.form(), now);
        SuitClipChannel.set(suit, SuitWorkCache.isWorking(player.getUUID()), SuitWorkCache.isMorphing(player.getUUID(), now));
        // The mask and clip channel are static state read while rendering; the finally clears them
        // even if rendering throws, so they never leak into the next player's render.
        try {
            WornArmorAvatar.render(player, "tech_jacket",
                    event.getRenderer().getModel(),
                    event.getPoseStack(), event.getMultiBufferSource(),
                    event.getPackedLight(), event.getPartialTick());
        } finally {
            SuitBoneMask.clear();
            SuitClipChannel.clear();
        }
    }

    private static void setBodyPartsVisible(net.minecraft.client.model.PlayerModel<?> model,
                                            boolean visible) {
        model.head.visible = visible;
        model.body.visible = visible;
        model.leftArm.visible = visible;
        model.rightArm.visible = visible;
        model.leftLeg.visible = visible;
        model.rightLeg.visible = visible;
        model.hat.visible = visible;
        model.jacket.visible = visible;
        model.leftSleeve.visible = visible;
        model.rightSleeve.visible = visible;
        model.leftPants.visible = visible;
        model.rightPants.visible = visible;
    }

    /**
     * Adds a scaled share of the active flight roll to the camera roll.
     */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        if (!data.canFly()) return;
        if (!FlightRollHandler.hasActiveRoll()) return;

        float partialTick = (float) event.getPartialTick();
        float fullRoll = FlightRollHandler.getRoll(partialTick);
        // Example: a 30 degree flight roll turns the camera by 24 degrees.
        float scaledRoll = fullRoll * CAMERA_ROLL_SCALE;

        // Negligible rolls leave the camera untouched; otherwise the roll is added to the existing one.
        if (Math.abs(scaledRoll) > 0.01f) {
            // Adds to the roll already set rather than overwriting it, keeping any roll from other
            // handlers.
            event.setRoll(event.getRoll() + scaledRoll);
        }
    }

    // ── Laser beams ───────────────────────────────────────────────────────────
    // Drawn after translucent blocks, relative to the camera position.

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!com.fenlatra.invincible.client.renderer.LaserBeamRenderer.tickBeams()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        com.fenlatra.invincible.client.renderer.LaserBeamRenderer.renderAll(
                event.getPoseStack(), buffers, event.getCamera().getPosition());
        // Flushes the line batch right away so the beams draw at this stage, not later with other
        // buffered geometry.
        buffers.endBatch(RenderType.lines());
    }
}
