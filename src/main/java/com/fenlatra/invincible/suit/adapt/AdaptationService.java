package com.fenlatra.invincible.suit.adapt;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * The one place the learning loop turns around. Server-side. It is handed an
 * exposure and asks the records what moved.
 */
public final class AdaptationService {

    private AdaptationService() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    public static AdaptationState get(final Player player) {
        return player.getData(ModDataComponents.ADAPTATION_STATE.get());
    }

    public static void set(final Player player, final AdaptationState state) {
        player.setData(ModDataComponents.ADAPTATION_STATE.get(), state);
    }

    /**
     * Record an exposure and unlock whatever it opened. It STOPS EARLY: the
     * common case (nothing cares about this exposure) is one lookup and
     * returns before touching the attachment.
     */
    public static void record(final ServerPlayer player,
                              final ExposureType type,
                              final String match,
                              final long amount) {
        // A zero or negative amount records nothing, so counters can never go down.
        if (amount <= 0) return;
        if (!SuitAccess.isTechJacket(player)) return;

        final String key = type.name() + ":" + match;
        final Collection<Adaptation> watchers = AdaptationManager.watching(key);
        // When nothing watches this key, the method returns before the attachment is read or
        // written.
        if (watchers.isEmpty()) return;

        AdaptationState before = get(player);
        AdaptationState after = before.plus(key, amount);

        // Tell the player the suit found something the first time this exposure
        // is recorded, not when an adaptation opens.
        if (!after.hasAnnounced(key)) {
            after = after.withAnnounced(key);
            announceAnalysis(player, watchers.iterator().next());
        }

        final List<Adaptation> opened = AdaptationRules.newlyUnlocked(after,
                AdaptationManager.all());
        for (final Adaptation adaptation : opened) {
            // The opened ids are written into the state again; newlyUnlocked works on its own copy
            // and does not change after.
            after = after.withUnlocked(adaptation.id());
        }
        set(player, after);

        for (final Adaptation adaptation : opened) {
            announceUnlock(player, adaptation);
        }
        // The learned set changed: push the learned forms to the client. Only when something opened.
        if (!opened.isEmpty()) {
            ModNetwork.sendLearnedForms(player);
        }
    }

    private static void announceAnalysis(final ServerPlayer player, final Adaptation first) {
        player.displayClientMessage(
                Component.translatable("message.invincible.suit.analysing",
                        Component.translatable(first.aiLine())),
                true);
    }

    private static void announceUnlock(final ServerPlayer player, final Adaptation adaptation) {
        player.displayClientMessage(
                Component.translatable("message.invincible.suit.learned",
                        Component.translatable(adaptation.aiLine())),
                false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7f, 1.2f);
        LOGGER.debug("Tech Jacket of {} learned {}", player.getName().getString(), adaptation.id());
    }

    /**
     * "Tell me what you're working on" answered as a report: the three nearest
     * lines to opening, and how far away they are.
     */
    public static void report(final ServerPlayer player) {
        final AdaptationState state = get(player);
        final List<Adaptation> reach = AdaptationRules.inReach(state, AdaptationManager.all());

        if (reach.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.nothing_in_reach"), false);
            return;
        }

        player.displayClientMessage(
                Component.translatable("message.invincible.suit.report_header"), false);

        // Only the three nearest lines are shown, each with its current count and the amount it
        // needs.
        reach.stream().limit(3).forEach(adaptation -> player.displayClientMessage(
                Component.translatable("message.invincible.suit.report_line",
                        Component.translatable(adaptation.aiLine()),
                        state.counter(adaptation.counterKey()),
                        adaptation.exposure().amount()),
                false));
    }
}
