/*
 * A rhythm minigame in which direction arrows fall from near the top toward a line and should be
 * pressed as they reach it. Each arrow key is stored through the base class's record, and the
 * local score estimate is read back to tell whether the press counted as a hit. A short green or
 * red bar under the line flashes to show that, next to a running hit count. The round ends once
 * the last beat's timing window has passed.
 */
package com.fenlatra.invincible.ui.minigame;

import com.fenlatra.invincible.minigame.MinigameChallenge;
import com.fenlatra.invincible.minigame.MinigameStep;
import com.fenlatra.invincible.ui.ComicStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CadenceScreen extends MinigameScreenBase {

    /**
     * Arrows appear this many ticks before their beat and travel from TOP_Y down to LINE_Y in that
     * time.
     */
    private static final int APPROACH_TICKS = 30;
    private static final int LINE_Y = 130;
    private static final int TOP_Y = 40;
    private static final int FLASH_TICKS = 5;

    /**
     * Steps cleared as of the previous press, which lets each new press be judged by whether the
     * count went up.
     */
    private int clearedAtLastPress;
    private int flashUntilTick;
    private boolean lastPressHit;
    private int hits;

    public CadenceScreen(MinigameChallenge challenge) {
        super(Component.translatable("gui.invincible.minigame.cadence"), challenge);
    }

    @Override
    protected boolean finished() {
        // With no steps, the last beat counts as tick 0, so the round ends just after the
        // tolerance window.
        int lastBeat = challenge.steps().isEmpty()
                ? 0 : challenge.steps().get(challenge.steps().size() - 1).at();
        return elapsedTicks() > lastBeat + game().toleranceTicks();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int direction = directionFor(keyCode, scanCode);
        if (direction >= 0) {
            record(direction);
            int cleared = stepsCleared();
            // A press counts as a hit only if it raised the estimated cleared count. A wrong or
            // badly timed key leaves the count the same and flashes red.
            lastPressHit = cleared > clearedAtLastPress;
            clearedAtLastPress = cleared;
            hits = cleared;
            flashUntilTick = elapsedTicks() + FLASH_TICKS;
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderExercise(GuiGraphics g, float partialTick) {
        int centreX = width / 2;

        g.fill(centreX - 80, LINE_Y, centreX + 80, LINE_Y + 2, ComicStyle.INK);

        ComicStyle.textCentered(g, font,
                Component.translatable("gui.invincible.minigame.cadence.hint"),
                centreX, LINE_Y + 14, ComicStyle.TEXT_SUBTLE);

        float now = elapsedTicks() + partialTick;
        for (MinigameStep beat : challenge.steps()) {
            // Ticks until this beat reaches the line — negative once it's late.
            float untilBeat = beat.at() - now;
            // Skips beats that are not yet in view and beats whose window has already closed.
            if (untilBeat > APPROACH_TICKS || untilBeat < -game().toleranceTicks()) continue;

            // For example, 15 ticks early gives progress 0.5 and y = 40 + 90 * 0.5 = 85. An
            // on-time beat lands at y 130. A late beat has progress above 1 and drifts just below
            // the line.
            float progress = 1f - untilBeat / APPROACH_TICKS;
            int y = Math.round(TOP_Y + (LINE_Y - TOP_Y) * progress);
            boolean inWindow = Math.abs(untilBeat) <= game().toleranceTicks();
            drawArrow(g, centreX, y, 2f, beat.direction(), inWindow ? ComicStyle.GOLD : ComicStyle.INK);
        }

        renderFeedback(g, centreX);
    }

    private void renderFeedback(GuiGraphics g, int centreX) {
        // The feedback bar lasts FLASH_TICKS ticks after each press.
        if (elapsedTicks() < flashUntilTick) {
            int colour = lastPressHit ? ComicStyle.GREEN_TEXT : ComicStyle.RED;
            g.fill(centreX - 80, LINE_Y + 4, centreX + 80, LINE_Y + 7, colour);
        }
        ComicStyle.textCentered(g, font,
                Component.translatable("gui.invincible.minigame.hits", hits, challenge.steps().size()),
                centreX, LINE_Y + 26, ComicStyle.INK);
    }
}
