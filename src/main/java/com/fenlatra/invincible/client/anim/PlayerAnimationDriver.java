package com.fenlatra.invincible.client.anim;

import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.client.ClientPoseState;
import com.fenlatra.invincible.client.flight.FlightPoseState;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.fenlatra.invincible.registry.ModDataComponents;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Drives a player's pose: each render it resolves the desired clips
 * ({@link PoseResolver}) and assigns them onto each {@link PoseBand}'s layer,
 * transitioning only when something changed. Handles locomotion, stance and the
 * action band (punches + ability casts).
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class PlayerAnimationDriver {

    private PlayerAnimationDriver() {}

    /** Last-seen {cast start age, last-swing age} per player, to detect fresh triggers. */
    private static final Map<UUID, int[]> SEEN_TRIGGERS = new HashMap<>();
    /** Clip name per band the driver last assigned (used to detect change). */
    private static final Map<UUID, Map<PoseBand, String>> CURRENT = new HashMap<>();

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        UUID id = player.getUUID();
        // The age includes the partial tick so that cast and combo timing track the rendered frame
        // and not just whole ticks.
        float age = player.tickCount + event.getPartialTick();
        // State ticks run before resolving, so this frame's triggers and blends are used below.
        ClientPoseState.tick(id);
        // Advance the auto-attack combo and the cast state for this frame.
        ClientPoseState.tickCombo(id, player.swinging, age);
        ClientPoseState.tickCast(id, age);

        Map<PoseBand, String> current = CURRENT.computeIfAbsent(id, k -> new EnumMap<>(PoseBand.class));
        Map<PoseBand, String> desired = PoseResolver.resolve(inputsFor(player, id));

        // The action clip is resolved from the last assigned action name, because the resolver
        // always leaves ACTION null.
        Action action = resolveAction(player, id, PlayerAnimations.layerOf(player, PoseBand.ACTION), current.get(PoseBand.ACTION));
        desired.put(PoseBand.ACTION, action.clip());

        for (PoseBand band : PoseBand.values()) {
            String want = desired.get(band);
            ModifierLayer<IAnimation> layer = PlayerAnimations.layerOf(player, band);
            // A band with no registered modifier layer is skipped and its recorded clip is left
            // untouched.
            if (layer == null) continue;
            boolean active = layer.getAnimation() != null;
            // If the layer has stopped on its own, the recorded name is ignored so that the wanted
            // clip is played again.
            String have = active ? current.get(band) : null;
            // A fresh action trigger re-plays even if the clip name is unchanged.
            boolean changed = (band == PoseBand.ACTION && action.fresh()) || !Objects.equals(want, have);
            if (changed && play(layer, want, transitionFor(band, want))) {
                // The clip is only recorded once the play succeeds; an unloaded clip keeps the old
                // entry so it is retried next frame.
                if (want == null) current.remove(band); else current.put(band, want);
            }
        }
    }

    /** Gather the resolver inputs for this player this frame. */
    private static PoseResolver.Inputs inputsFor(AbstractClientPlayer player, UUID id) {
        boolean flying = FlightPoseState.posesFlight(player);
        boolean sprintFlight = false;
        CharacterType ct = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
        if (flying) {
            // The sprint mode is only read while flying; on the ground it stays false.
            sprintFlight = FlightPoseState.motionOf(player,
                    FlightProfileRegistry.get(ct)).isSprintMode();
        }
        return new PoseResolver.Inputs(ct, flying, sprintFlight,
                ClientPoseState.isBlendVisible(ClientPoseState.getBlockBlend(id)),
                ClientPoseState.isBlendVisible(ClientPoseState.getCarryBlend(id)),
                player.getMainArm() == HumanoidArm.RIGHT);
    }

    /** A resolved action-band clip + whether it is a fresh trigger that must re-play. */
    private record Action(@Nullable String clip, boolean fresh) {}

    /**
     * The action band: a fresh {@code castStartAge} with an active ability animation
     * starts the cast's clip; a fresh {@code lastSwingAge} with both hands empty plays
     * the punch clip for the current combo stage. Otherwise an active keyframe clip
     * is kept, or nothing.
     */
    private static Action resolveAction(AbstractClientPlayer player, UUID id,
                                        @Nullable ModifierLayer<IAnimation> layer, @Nullable String current) {
        // Without a layer no trigger is consumed, so the seen ages are not updated and a later
        // frame can still see the trigger as fresh.
        if (layer == null) return new Action(current, false);
        // MIN_VALUE seeds make the first observed ages count as fresh triggers.
        int[] seen = SEEN_TRIGGERS.computeIfAbsent(id, k -> new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE});
        boolean right = player.getMainArm() == HumanoidArm.RIGHT;

        int startAge = ClientPoseState.getCastStartAge(id);
        int swingAge = ClientPoseState.getLastSwingAge(id);
        boolean freshStart = startAge != seen[0];
        boolean freshSwing = swingAge != seen[1];
        // The seen ages are updated before the checks, so each trigger counts as fresh for exactly
        // one frame even when it is ignored.
        seen[0] = startAge;
        seen[1] = swingAge;

        AbilityAnimation cast = ClientPoseState.getActiveAnimation(id);
        // A new cast takes priority over a swing that lands on the same frame.
        if (freshStart && cast != null) {
            return new Action(PoseResolver.abilityClip(cast, right), true);
        }
        boolean bareHanded = player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty();
        // Swings while holding any item never start a punch clip.
        if (freshSwing && bareHanded) {
            return new Action(PoseResolver.punchForStage(ClientPoseState.getComboStage(id)), true);
        }
        // No new trigger: keep a clip that is still playing, else clear the band.
        if (current != null && layer.getAnimation() instanceof KeyframeAnimationPlayer animPlayer && animPlayer.isActive()) {
            return new Action(current, false);
        }
        return new Action(null, false);
    }

    /** Pick the easing for a band entry ({@link PoseTransition}). */
    private static PoseTransition transitionFor(PoseBand band, @Nullable String want) {
        // Clearing a band always uses the OUT fade, whichever band it is.
        if (want == null) return PoseTransition.OUT;
        return switch (band) {
            case ACTION -> PoseTransition.INTO_ACTION;
            case STANCE -> PoseTransition.INTO_STANCE;
            case LOCOMOTION -> PoseTransition.INTO_LOCOMOTION;
        };
    }

    /** Replace a layer's animation with the named clip (or clear it), easing in with
     *  {@code xfade}. Returns false when the clip isn't registered, so the state is
     *  not recorded and the play is retried next frame. */
    private static boolean play(ModifierLayer<IAnimation> layer, @Nullable String name, PoseTransition xfade) {
        if (name == null) {
            // A null animation with a fade eases the band out to whatever lies beneath.
            layer.replaceAnimationWithFade(xfade.fade(), null, true);
            return true;
        }
        ResourceLocation res = PlayerAnimations.path(name);
        IPlayable animation = PlayerAnimationRegistry.getAnimation(res);
        // A missing clip is reported as false so the caller does not record it.
        if (animation == null) return false; // not loaded yet — retry next frame, don't record
        layer.replaceAnimationWithFade(xfade.fade(), animation.playAnimation(), true);
        return true;
    }
}
