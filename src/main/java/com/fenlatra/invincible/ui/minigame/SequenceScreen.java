/*
 * A memory minigame that first shows the challenge's arrows one at a time, pauses, and then takes
 * direction keys that should repeat them in order. Each accepted key goes through the base class's
 * record. The round counts as finished once the number of inputs reaches the number of steps,
 * whether they were right or wrong. While input is accepted, a prompt shows the current position,
 * and a row of pips shows matched, wrong and pending steps.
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
public class SequenceScreen extends MinigameScreenBase {

    /**
     * For example, 5 steps are shown from tick 0 to 70, the screen is blank until tick 80, and
     * input is accepted from tick 80 on.
     */
    private static final int REVEAL_TICKS_PER_STEP = 14;
    private static final int SETTLE_TICKS = 10;

    public SequenceScreen(MinigameChallenge challenge) {
        super(Component.translatable("gui.invincible.minigame.sequence"), challenge);
    }

    private int revealEndTick() {
        return challenge.steps().size() * REVEAL_TICKS_PER_STEP;
    }

    private boolean revealing() {
        return elapsedTicks() < revealEndTick();
    }

    private boolean accepting() {
        return elapsedTicks() >= revealEndTick() + SETTLE_TICKS;
    }

    @Override
    protected boolean finished() {
        return inputCount() >= challenge.steps().size();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int direction = directionFor(keyCode, scanCode);
        // Direction keys pressed during the reveal or the settle gap are dropped, not recorded.
        if (direction >= 0 && accepting()) {
            record(direction);
            return true;
        }
        // Direction keys are swallowed while input is not yet accepted; other keys get the default handling.
        return direction >= 0 || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderExercise(GuiGraphics g, float partialTick) {
        int centreX = width / 2;
        int centreY = 92;

        if (revealing()) {
            // The clamp keeps the index inside the list in case the reveal test and the division
            // disagree at the boundary.
            int index = Math.min(elapsedTicks() / REVEAL_TICKS_PER_STEP, challenge.steps().size() - 1);
            drawArrow(g, centreX, centreY, 3f, challenge.steps().get(index).direction(), ComicStyle.GOLD);
            ComicStyle.textCentered(g, font,
                    Component.translatable("gui.invincible.minigame.sequence.watch"),
                    centreX, centreY + 34, ComicStyle.TEXT_SUBTLE);
            return;
        }

        // During the settle gap between the reveal and input, nothing is drawn.
        if (!accepting()) return;

        ComicStyle.textCentered(g, font,
                Component.translatable("gui.invincible.minigame.sequence.repeat",
                        inputCount() + 1, challenge.steps().size()),
                centreX, centreY, ComicStyle.INK);

        // One pip per step: green for the ones already matched, red for wrong inputs, grey for the rest.
        int cleared = stepsCleared();
        int pips = challenge.steps().size();
        int spacing = 14;
        // Centres the pip row. For example, 5 pips with 14-pixel spacing start 28 pixels left of
        // centre.
        int startX = centreX - (pips - 1) * spacing / 2;
        for (int i = 0; i < pips; i++) {
            int colour;
            // Pips below the cleared estimate are green, pips up to the number of inputs are red,
            // and the rest are grey.
            if (i < cleared) {
                colour = ComicStyle.GREEN_TEXT;
            } else if (i < inputCount()) {
                colour = ComicStyle.RED;
            } else {
                colour = ComicStyle.TEXT_SUBTLE;
            }
            g.fill(startX + i * spacing - 3, centreY + 26, startX + i * spacing + 3, centreY + 32, colour);
        }
    }
}
