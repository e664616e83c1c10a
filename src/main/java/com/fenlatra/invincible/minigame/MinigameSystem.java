package com.fenlatra.invincible.minigame;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.XpSystem;
import com.fenlatra.invincible.network.MinigameChallengePacket;
import com.fenlatra.invincible.network.MinigameResultPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.slf4j.Logger;

/**
 * Runs sessions: opens challenges, takes submissions, and hands out the reward.
 *
 * <p>This is the only place that knows which challenge a given player is answering, so a
 * submission with no open session is dropped before anything is scored.
 */
public final class MinigameSystem {
    private MinigameSystem() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The one session a player may have open. Server-side only — never expose to clients. */
    private static final Map<UUID, MinigameChallenge> OPEN = new ConcurrentHashMap<>();

    /**
     * Open a session and send it to the player.
     *
     * <p>Refused without a chosen character.
     */
    public static void open(ServerPlayer player, Minigame game) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() == null) {
            player.displayClientMessage(Component.translatable("message.invincible.minigame.no_character"), true);
            LOGGER.debug("Player {} opened an exercise with no character selected", player.getName().getString());
            return;
        }

        long now = player.level().getGameTime();
        // Key the draw on both clock and player so two players on the same tick do not face the
        // same drill.
        long seed = now * 31L + player.getUUID().hashCode();
        MinigameChallenge challenge = MinigameChallenge.draw(game, seed, now);
        // This replaces any earlier open challenge, so only the latest drill can be submitted.
        OPEN.put(player.getUUID(), challenge);
        ModNetwork.sendToPlayer(MinigameChallengePacket.of(challenge, sessionsRemaining(player)), player);
    }

    /**
     * Grade a player's reproduction of the drill and award the XP it is worth. Returns the XP given.
     *
     * <p>Every accepted trace is scored and reported; XP is only paid while the player earns
     * rewards and today's credited sessions are not spent.
     */
    public static int submit(ServerPlayer player, MinigameTrace trace) {
        // Removing before scoring means each challenge can be submitted at most once, even if the
        // trace is rejected.
        MinigameChallenge challenge = OPEN.remove(player.getUUID());
        if (challenge == null) {
            // A submission we never issued a drill for: nothing to score it against, so nothing to trust.
            LOGGER.debug("Player {} submitted a minigame trace with no open session", player.getName().getString());
            return 0;
        }

        MinigameScoring.Result scored = MinigameScoring.score(challenge, trace);
        int percent = Math.round(scored.score() * 100f);
        if (scored.rejected()) {
            // A malformed or impossible trace pays nothing, and costs nothing else — no session is used.
            LOGGER.warn("Rejected {}'s {} trace: {}", player.getName().getString(), challenge.game().id(), scored.rejection());
            report(player, 0, 0, MinigameResultPacket.Outcome.NOTHING_SCORED);
            return 0;
        }

        // This is checked before the budget, so creative and spectator sessions never touch the
        // daily count.
        if (!earnsReward(player)) {
            // The score is still shown, but nothing is paid.
            report(player, percent, 0, MinigameResultPacket.Outcome.UNPAID_MODE);
            return 0;
        }

        long today = MinigameRules.dayOf(player.level().getDayTime());
        MinigameState state = player.getData(ModDataComponents.MINIGAME_STATE.get());
        int used = state.usedOn(today);

        // Game time is used for challenge ticks, but the day comes from day time, so changing the
        // time of day moves the budget's day.
        if (!MinigameRules.creditsReward(used)) {
            // Out of credits today: shown, scored, not rewarded.
            report(player, percent, 0, MinigameResultPacket.Outcome.BUDGET_SPENT);
            return 0;
        }

        int level = data(player).level();
        int xp = MinigameRules.xpReward(level, scored.score());
        // A zero reward returns before the state is written, so the daily count stays unchanged.
        if (!MinigameRules.consumesSession(xp)) {
            // A zero reward is reported but does not use up a session.
            report(player, percent, 0, MinigameResultPacket.Outcome.NOTHING_SCORED);
            return 0;
        }
        // The state is written before XP is paid, so the credit is spent even if the award step
        // fails.
        player.setData(ModDataComponents.MINIGAME_STATE.get(), state.withSessionUsed(today));

        XpSystem.awardXp(player, xp);
        report(player, percent, xp, MinigameResultPacket.Outcome.PAID);
        LOGGER.debug("Player {} scored {} on {} for {} XP ({} sessions left)",
                player.getName().getString(), scored.score(), challenge.game().id(), xp,
                MinigameRules.sessionsRemaining(used + 1));
        return xp;
    }

    /** Report a grade back to the player. */
    private static void report(ServerPlayer player, int percent, int xp, MinigameResultPacket.Outcome outcome) {
        // The remaining count is read back from the stored state, so a paid report already shows
        // the credit as spent.
        ModNetwork.sendToPlayer(new MinigameResultPacket(percent, xp, sessionsRemaining(player), outcome), player);
    }

    /** Sessions left today before the credit budget is spent. */
    public static int sessionsRemaining(ServerPlayer player) {
        long today = MinigameRules.dayOf(player.level().getDayTime());
        return MinigameRules.sessionsRemaining(player.getData(ModDataComponents.MINIGAME_STATE.get()).usedOn(today));
    }

    /** Forget any open session for a player who disconnected mid-drill. */
    public static void clear(UUID playerId) {
        OPEN.remove(playerId);
    }

    /**
     * Whether this world pays the player for drilling at all.
     *
     * <p>Requires a character, and neither creative nor spectator mode.
     */
    private static boolean earnsReward(ServerPlayer player) {
        PlayerDataComponent data = data(player);
        // This repeats the character check in open, in case the character was cleared while the
        // session was open.
        if (data.characterType() == null) return false;
        return !player.isCreative() && player.gameMode.getGameModeForPlayer() != GameType.SPECTATOR;
    }

    /** The player's character data. */
    private static PlayerDataComponent data(ServerPlayer player) {
        return player.getData(ModDataComponents.PLAYER_DATA.get());
    }
}
