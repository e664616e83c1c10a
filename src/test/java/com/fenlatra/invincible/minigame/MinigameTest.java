/*
 * Tests training drills through their packets and through the pure rules behind them. Opening a
 * drill sends the client a MinigameChallenge and its screen. The client answers with a
 * MinigameTrace of timed direction inputs. The server scores the trace and sends back a
 * MinigameResultPacket with score, XP, sessions left and an outcome, which ClientMinigameState
 * keeps as the last result. Paid sessions are counted per game day, so after three the score is
 * still reported but no XP is given. The lower tests call MinigameRules, MinigameChallenge.draw
 * and MinigameScoring directly, with hand-built challenges and traces.
 */
package com.fenlatra.invincible.minigame;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.client.ClientMinigameState;
import com.fenlatra.invincible.network.MinigameOpenPacket;
import com.fenlatra.invincible.network.MinigameResultPacket;
import com.fenlatra.invincible.network.MinigameResultPacket.Outcome;
import com.fenlatra.invincible.network.MinigameTracePacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.minigame.SequenceScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Training drills: opened and answered through their payloads, paid in XP a few times a day. */
class MinigameTest {

    /**
     * A null type leaves the player without a character. Closing any open screen keeps one test's
     * drill screen from carrying over into the next.
     */
    private static ServerPlayer as(String name, CharacterType type) {
        ServerPlayer p = TestHost.player(name);
        if (type != null) PacketDistributor.sendToServer(new SelectCharacterPacket(type));
        Minecraft.getInstance().setScreen(null);
        return p;
    }

    /** Every step answered right, one tick apart. */
    private static MinigameTrace perfect(MinigameChallenge c) {
        List<MinigameTrace.Input> inputs = new ArrayList<>();
        // Each input's tick is the challenge's issue tick plus the step's offset, so it falls
        // exactly on the step.
        for (MinigameStep step : c.steps()) inputs.add(new MinigameTrace.Input(c.issuedTick() + step.at(), step.direction()));
        return new MinigameTrace(inputs);
    }

    /** Opens a sequence drill and answers it perfectly; returns the result the client was sent. */
    private static MinigameResultPacket playSequence() {
        PacketDistributor.sendToServer(new MinigameOpenPacket("sequence"));
        PacketDistributor.sendToServer(MinigameTracePacket.of(perfect(ClientMinigameState.challenge())));
        return ClientMinigameState.lastResult();
    }

    @Test
    void aDrillOpensItsScreenAndAPerfectAnswerPaysXp() {
        ServerPlayer p = as("Driller", CharacterType.ATOM_EVE);
        PacketDistributor.sendToServer(new MinigameOpenPacket("sequence"));
        assertInstanceOf(SequenceScreen.class, Minecraft.getInstance().screen);
        MinigameChallenge c = ClientMinigameState.challenge();
        assertEquals(Minigame.SEQUENCE, c.game());
        assertEquals(6, c.steps().size());
        // Three paid sessions remain before any answer is given.
        assertEquals(3, ClientMinigameState.sessionsRemaining());

        int xp = p.getData(ModDataComponents.PLAYER_DATA.get()).xp();
        PacketDistributor.sendToServer(MinigameTracePacket.of(perfect(c)));
        // A perfect answer scores 100 and pays 20 XP, which uses one of the three sessions and
        // leaves 2.
        assertEquals(new MinigameResultPacket(100, 20, 2, Outcome.PAID), ClientMinigameState.lastResult());
        assertEquals(xp + 20, p.getData(ModDataComponents.PLAYER_DATA.get()).xp());
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void onlyThreeSessionsADayArePaid() {
        as("Budget", CharacterType.VILTRUMITE);
        assertEquals(Outcome.PAID, playSequence().outcome());
        assertEquals(Outcome.PAID, playSequence().outcome());
        assertEquals(Outcome.PAID, playSequence().outcome());
        MinigameResultPacket fourth = playSequence();
        // The fourth answer still scores 100 but pays no XP, and no sessions remain.
        assertEquals(List.of(100, 0, 0), List.of(fourth.scorePercent(), fourth.xpAwarded(), fourth.sessionsRemaining()));
        assertEquals(Outcome.BUDGET_SPENT, fourth.outcome());
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void unpaidAndRejectedAnswersAndRefusals() {
        ServerPlayer nobody = as("NoCharacterDrill", null);
        PacketDistributor.sendToServer(new MinigameOpenPacket("cadence"));
        assertEquals("Choose a character first.", TestHost.lastTold(nobody));

        ServerPlayer p = as("Cheater", CharacterType.IMMORTAL);
        PacketDistributor.sendToServer(new MinigameOpenPacket("cadence"));
        MinigameChallenge c = ClientMinigameState.challenge();
        // Direction 9 is not a valid direction, so the whole trace is rejected. It scores nothing
        // and uses no session.
        PacketDistributor.sendToServer(MinigameTracePacket.of(new MinigameTrace(List.of(new MinigameTrace.Input(c.issuedTick(), 9)))));
        assertEquals(Outcome.NOTHING_SCORED, ClientMinigameState.lastResult().outcome());
        assertEquals(3, ClientMinigameState.lastResult().sessionsRemaining(), "a rejected answer costs no session");

        // In creative mode the drill is scored but not paid.
        p.setGameMode(GameType.CREATIVE);
        MinigameResultPacket unpaid = playSequence();
        p.setGameMode(GameType.SURVIVAL);
        assertEquals(Outcome.UNPAID_MODE, unpaid.outcome());
        assertEquals(100, unpaid.scorePercent());

        // The cadence challenge c is no longer open, so the answer gets no new result, and
        // lastResult is still the very same object.
        PacketDistributor.sendToServer(MinigameTracePacket.of(perfect(c)));
        assertSame(unpaid, ClientMinigameState.lastResult(), "an answer with no drill open is ignored");
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void sessionAndRewardRules() {
        // A day is 24 000 ticks: tick 23 999 is still day 0.
        assertEquals(0, MinigameRules.dayOf(23_999));
        assertEquals(1, MinigameRules.dayOf(24_000));
        // The stored count of 2 holds only while the day matches the stored day of 5.
        assertEquals(2, MinigameRules.sessionsUsedOn(5, 5, 2));
        assertEquals(0, MinigameRules.sessionsUsedOn(6, 5, 2), "a new day starts afresh");
        // A reward is credited with 2 sessions used but not with 3. A count above the limit leaves
        // 0 remaining, not a negative number.
        assertTrue(MinigameRules.creditsReward(2));
        assertFalse(MinigameRules.creditsReward(3));
        assertEquals(0, MinigameRules.sessionsRemaining(7));
        assertFalse(MinigameRules.consumesSession(0));
        // 100 and 200 match 10 × 20 × the score with the score capped at 1. A negative base pays
        // 0.
        assertEquals(100, MinigameRules.xpReward(10, 0.5f));
        assertEquals(200, MinigameRules.xpReward(10, 1.7f));
        assertEquals(0, MinigameRules.xpReward(-3, 1f));
        // Using a session on a new day resets the count to 1, so day 5 after three uses on day 4
        // gives (5, 1).
        assertEquals(new MinigameState(4, 1), MinigameState.EMPTY.withSessionUsed(4));
        assertEquals(new MinigameState(5, 1), new MinigameState(4, 3).withSessionUsed(5));
    }

    @Test
    void drawingIsSeededAndSequencesNeverRepeatAStep() {
        // The same game, seed and tick draw an equal challenge.
        assertEquals(MinigameChallenge.draw(Minigame.CADENCE, 42, 0), MinigameChallenge.draw(Minigame.CADENCE, 42, 0));
        for (long seed = 0; seed < 50; seed++) {
            List<MinigameStep> steps = MinigameChallenge.draw(Minigame.SEQUENCE, seed, 0).steps();
            for (int i = 1; i < steps.size(); i++) assertNotEquals(steps.get(i - 1).direction(), steps.get(i).direction());
        }
        MinigameChallenge cadence = MinigameChallenge.draw(Minigame.CADENCE, 7, 100);
        // A cadence closes 4 ticks after its last step. A sequence instead stays open for the
        // fixed untimed window from its issue tick.
        assertEquals(100 + cadence.steps().getLast().at() + 4, cadence.lastAcceptableTick());
        assertEquals(100 + MinigameChallenge.UNTIMED_WINDOW_TICKS, MinigameChallenge.draw(Minigame.SEQUENCE, 7, 100).lastAcceptableTick());
    }

    @Test
    void scoringRhythmMemoryAndImplausibleTraces() {
        MinigameChallenge cadence = new MinigameChallenge(Minigame.CADENCE,
                List.of(new MinigameStep(10, 0), new MinigameStep(20, 1), new MinigameStep(30, 2), new MinigameStep(40, 3)), 100);
        assertEquals(1f, score(cadence, in(110, 0), in(120, 1), in(130, 2), in(140, 3)));
        // The beats are at 110, 120, 130 and 140. 114 is still accepted for 110. 115 is too early
        // for 120, and the later press at 121 takes it instead. 130 is the wrong direction. Two of
        // four beats gives 0.5.
        assertEquals(0.5f, score(cadence, in(114, 0), in(115, 1), in(121, 1), in(130, 1)), "at the edge, too early, in time, wrong key");
        MinigameChallenge close = new MinigameChallenge(Minigame.CADENCE, List.of(new MinigameStep(10, 0), new MinigameStep(14, 0)), 100);
        // The beats at 110 and 114 both want direction 0, but the single press at 112 is credited
        // to only one of them.
        assertEquals(0.5f, score(close, in(112, 0)), "one press answers one beat at most");

        MinigameChallenge sequence = new MinigameChallenge(Minigame.SEQUENCE,
                List.of(new MinigameStep(0, 1), new MinigameStep(1, 2), new MinigameStep(2, 3)), 0);
        // Recall scores the right answers in order until the first wrong one. Here the third is
        // wrong, so the score is 2 of 3.
        assertEquals(2f / 3, score(sequence, in(1, 1), in(2, 2), in(3, 0)), 1e-6f);
        // The first press is wrong, so the two later correct presses count for nothing.
        assertEquals(0f, score(sequence, in(1, 0), in(2, 2), in(3, 3)), "recall stops at the first slip");

        assertTrue(MinigameScoring.score(cadence, trace(in(99, 0))).rejected(), "before the drill was issued");
        // The last beat is at 140, so the window closes at 144 and 145 falls outside it.
        assertTrue(MinigameScoring.score(cadence, trace(in(145, 0))).rejected(), "after the window closed");
        assertTrue(MinigameScoring.score(cadence, trace(in(120, 0), in(110, 0))).rejected(), "out of order");
        assertTrue(MinigameScoring.score(cadence, trace(in(120, 4))).rejected(), "not a direction");
        // One press more than four per step of the game is too many.
        MinigameTrace.Input[] flood = new MinigameTrace.Input[Minigame.CADENCE.steps() * 4 + 1];
        java.util.Arrays.fill(flood, in(120, 0));
        assertTrue(MinigameScoring.score(cadence, trace(flood)).rejected(), "more presses than play allows");
        // An empty trace is not rejected. It just scores nothing.
        assertFalse(MinigameScoring.score(cadence, MinigameTrace.empty()).rejected());
    }

    private static MinigameTrace.Input in(long tick, int value) {
        return new MinigameTrace.Input(tick, value);
    }

    private static MinigameTrace trace(MinigameTrace.Input... inputs) {
        return new MinigameTrace(List.of(inputs));
    }

    /**
     * Fails the test, with the rejection reason as the message, if the trace is rejected, so the
     * score is only read for accepted traces.
     */
    private static float score(MinigameChallenge c, MinigameTrace.Input... inputs) {
        MinigameScoring.Result r = MinigameScoring.score(c, trace(inputs));
        assertFalse(r.rejected(), r.rejection());
        return r.score();
    }
}
