package com.fenlatra.invincible.suit.adapt;

import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * What a learned adaptation does to you once worn: damage resistance and
 * granted status effects, both read from the live state.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class AdaptationEffects {

    private AdaptationEffects() {}

    /** How often the state-driven status effects are recomputed: cheap, but not every tick. */
    private static final int REFRESH_EVERY = 20;
    /**
     * Each granted buff is applied for this long, refreshed while still deployed and earned.
     * When it is put away or lost it runs out in seconds.
     */
    private static final int GRANT_TICKS = 60;

    @SubscribeEvent
    public static void onIncomingDamage(final LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.isTechJacket(player)) return;
        // Resistance applies only while the torso is up; with the torso put away, the hit passes
        // through unchanged.
        if (!SuitAccess.get(player).isUp(SuitPart.TORSO)) return;

        final DamageSource source = event.getSource();
        final float passing = AdaptationResistance.multiplierFor(
                AdaptationService.get(player),
                AdaptationManager.all(),
                tag -> hasTag(source, tag));
        // The amount is rewritten only when some resistance matched, so the common case leaves the
        // event untouched.
        if (passing < 1.0f) event.setAmount(event.getAmount() * passing);
    }

    /**
     * A learned buff is a real potion effect, given and taken like one.
     *
     * <p>The buff is granted for three seconds and refreshed every second while the
     * torso is deployed; otherwise the jacket's own hidden grant is removed.
     *
     * <p>When several adaptations grant the same effect, the strongest wins.
     */
    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // With REFRESH_EVERY at 20 and GRANT_TICKS at 60, each refresh lands well before the last
        // grant runs out, so the effect never lapses while earned.
        if (player.tickCount % REFRESH_EVERY != 0) return;
        if (!SuitAccess.isTechJacket(player)) return;

        final boolean deployed = SuitAccess.get(player).isUp(SuitPart.TORSO);
        final AdaptationState learned = AdaptationService.get(player);

        final Map<String, Integer> wanted = new HashMap<>();
        // Every effect any adaptation declares is collected, earned or not, so the ones no longer
        // wanted can be taken away below.
        final Set<String> declared = new LinkedHashSet<>();
        for (final Adaptation adaptation : AdaptationManager.all()) {
            final Adaptation.Buff buff = adaptation.buff();
            if (buff == null) continue;
            declared.add(buff.effectId());
            // With the torso put away nothing is wanted, so every declared effect goes to take.
            if (deployed && learned.has(adaptation.id())) {
                // If two adaptations grant the same effect at amplifiers 1 and 3, the player gets
                // amplifier 3.
                wanted.merge(buff.effectId(), buff.amplifier(), Math::max);
            }
        }

        for (final String effectId : declared) {
            final Integer amplifier = wanted.get(effectId);
            if (amplifier == null) take(player, effectId);
            else give(player, effectId, amplifier);
        }
    }

    private static void give(final ServerPlayer player, final String effectId, final int amplifier) {
        // not ambient, no particles, no icon
        effect(player, effectId).ifPresent(holder -> player.addEffect(
                new MobEffectInstance(holder, GRANT_TICKS, amplifier, false, false, false)));
    }

    // Removes the jacket's hidden grant (showIcon=false); an effect that shows its icon
    // is not the jacket's to remove.
    private static void take(final ServerPlayer player, final String effectId) {
        effect(player, effectId).ifPresent(holder -> {
            final MobEffectInstance active = player.getEffect(holder);
            // Only an instance with its icon hidden is removed, so a real potion of the same
            // effect that shows its icon stays.
            if (active != null && !active.showIcon()) player.removeEffect(holder);
        });
    }

    private static Optional<Holder.Reference<MobEffect>> effect(
            final ServerPlayer player, final String effectId) {
        // An id that does not parse, or names no registered effect, gives an empty result, and
        // give and take then do nothing.
        final ResourceLocation key = ResourceLocation.tryParse(effectId);
        if (key == null) return Optional.empty();
        return player.level().registryAccess()
                .registryOrThrow(Registries.MOB_EFFECT)
                .getHolder(key);
    }

    private static boolean hasTag(final DamageSource source, final String match) {
        // Only matches starting with "#" are read as damage-type tags; anything else never
        // matches.
        if (!match.startsWith("#")) return false;
        final ResourceLocation id = ResourceLocation.tryParse(match.substring(1));
        if (id == null) return false;
        return source.is(TagKey.create(Registries.DAMAGE_TYPE, id));
    }
}
