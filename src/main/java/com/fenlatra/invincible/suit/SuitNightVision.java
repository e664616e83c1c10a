package com.fenlatra.invincible.suit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The helmet's optics: while the helmet is up and it is dark, or the eyes are under water, the
 * wearer sees by it. The effect is refreshed periodically and taken away again when no longer
 * wanted, and its icon stays off so none of it shows up in the HUD corner.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitNightVision {

    /** The light level at or below which the helmet's vision switches on. */
    static final int DARK_AT_OR_BELOW = 7;

    /**
     * Twenty times the refresh period, so the effect never lapses between two refreshes.
     */
    private static final int GRANT_TICKS = 400;
    private static final int REFRESH_EVERY = 20;

    private SuitNightVision() {}

    /** Pure for the same reason the rest of this package is: the rule is the whole feature. */
    public static boolean wantsIt(int light, boolean eyesInWater) {
        return eyesInWater || light <= DARK_AT_OR_BELOW;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once a second; between checks the granted effect keeps running on its own.
        if (player.tickCount % REFRESH_EVERY != 0) return;
        if (!SuitAccess.isTechJacket(player)) return;

        // A folded helmet drops the vision at once, whatever the light.
        if (!SuitAccess.get(player).isUp(SuitPart.HELMET)) {
            take(player);
            return;
        }
        boolean wanted = wantsIt(
                player.level().getMaxLocalRawBrightness(player.blockPosition()),
                player.isEyeInFluid(FluidTags.WATER));
        if (wanted) give(player);
        else take(player);
    }

    private static void give(ServerPlayer player) {
        // Ambient, particles and icon all off; take relies on the hidden icon to recognise this
        // grant.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, GRANT_TICKS, 0, false, false, false));
    }

    /** Only removes a night vision whose icon is hidden, the kind this feature grants — never a potion's. */
    private static void take(ServerPlayer player) {
        MobEffectInstance active = player.getEffect(MobEffects.NIGHT_VISION);
        // A night vision showing its icon came from elsewhere and is left in place.
        if (active != null && !active.showIcon()) player.removeEffect(MobEffects.NIGHT_VISION);
    }
}
