package com.fenlatra.invincible.ui.minigame;

import com.fenlatra.invincible.minigame.Minigame;
import com.fenlatra.invincible.minigame.MinigameChallenge;
import com.fenlatra.invincible.minigame.MinigameScoring;
import com.fenlatra.invincible.minigame.MinigameStep;
import com.fenlatra.invincible.minigame.MinigameTrace;
import com.fenlatra.invincible.network.MinigameTracePacket;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Base for minigame screens: counts client ticks, records direction inputs and sends the trace
 * once.
 */
@OnlyIn(Dist.CLIENT)
public abstract class MinigameScreenBase extends ScaledScreen {

    protected final MinigameChallenge challenge;
    /**
     * Inputs carry absolute ticks, see record().
     */
    private final List<MinigameTrace.Input> inputs = new ArrayList<>();
    /**
     * Advanced only in tick(), so the game clock pauses whenever this screen does not tick.
     */
    private int elapsedTicks;
    private boolean submitted;

    protected MinigameScreenBase(Component title, MinigameChallenge challenge) {
        super(title);
        this.challenge = challenge;
    }

    @Override
    protected int minContentWidth() {
        return 320;
    }

    @Override
    protected int minContentHeight() {
        return 200;
    }

    @Override
    protected void initContent() {
    }

    protected int elapsedTicks() {
        return elapsedTicks;
    }

    protected Minigame game() {
        return challenge.game();
    }

    /** The direction a key press means, or {@code -1} if it is not a direction at all. */
    protected static int directionFor(int keyCode, int scanCode) {
        // Directions follow the player's movement key bindings: 0 up, 1 left, 2 down, 3 right,
        // matching ARROW_GLYPHS.
        Options options = Minecraft.getInstance().options;
        if (matches(options.keyUp, keyCode, scanCode)) return 0;
        if (matches(options.keyLeft, keyCode, scanCode)) return 1;
        if (matches(options.keyDown, keyCode, scanCode)) return 2;
        if (matches(options.keyRight, keyCode, scanCode)) return 3;
        return -1;
    }

    /** True if the mapping is set and matches the pressed key. */
    private static boolean matches(KeyMapping mapping, int keyCode, int scanCode) {
        return mapping != null && mapping.matches(keyCode, scanCode);
    }

    /**
     * Records one input, stamped with the challenge's issue tick plus the elapsed ticks. Ignored once
     * the session has been submitted.
     */
    protected void record(int direction) {
        if (submitted) return;
        // The tick is the issue tick plus local ticks, so it follows the client's screen clock
        // rather than server time.
        inputs.add(new MinigameTrace.Input(challenge.issuedTick() + elapsedTicks, direction));
    }

    protected int inputCount() {
        return inputs.size();
    }

    /** Local estimate of how many steps have been cleared so far, used to draw progress on screen. */
    protected int stepsCleared() {
        // Scoring runs on a copy so the live list is never handed out; this runs again on every
        // call.
        MinigameScoring.Result result = MinigameScoring.score(challenge, new MinigameTrace(List.copyOf(inputs)));
        // A rejected trace shows no progress; otherwise the 0..1 score times the step count, e.g.
        // 0.5 of 6 shows 3.
        return result.rejected() ? 0 : Math.round(result.score() * challenge.steps().size());
    }

    /** True once the round has nothing left to happen in it. Subclasses know what "nothing" means. */
    protected abstract boolean finished();

    @Override
    public void tick() {
        super.tick();
        elapsedTicks++;
        // Checked after the increment so finished() sees the new tick count.
        if (!submitted && finished()) {
            submit();
        }
    }

    /** Sends the trace and returns to the hub. Runs at most once. */
    protected void submit() {
        if (submitted) return;
        // Set before sending so no second trace can follow, even through record().
        submitted = true;
        PacketDistributor.sendToServer(MinigameTracePacket.of(new MinigameTrace(List.copyOf(inputs))));
        backToHub();
    }

    @Override
    public void onClose() {
        // Aborting marks the round as submitted without sending a trace.
        submitted = true;
        backToHub();
    }

    /** Returns to the minigame hub. */
    private void backToHub() {
        if (minecraft != null) minecraft.setScreen(new MinigameHubScreen());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, width, height);
        ComicStyle.titleCentered(g, font, getTitle(), width / 2, 12, ComicStyle.GOLD);
        renderExercise(g, partialTick);

        ComicStyle.textCentered(g, font,
                Component.translatable("gui.invincible.minigame.abort"),
                width / 2, height - 16, ComicStyle.TEXT_SUBTLE);
    }

    /** Draws the game itself between the title and the footer, using already-scaled coordinates. */
    protected abstract void renderExercise(GuiGraphics g, float partialTick);

    /** Arrow glyphs indexed by direction: up, left, down, right. */
    private static final String[] ARROW_GLYPHS = {"↑", "←", "↓", "→"};

    /** Draws one direction arrow centred at ({@code cx}, {@code cy}). 1f is a standard-size glyph. */
    protected void drawArrow(GuiGraphics g, int cx, int cy, float scale, int direction, int colour) {
        // Rejects indices outside ARROW_GLYPHS.
        if (!MinigameStep.isDirection(direction)) return;
        String glyph = ARROW_GLYPHS[direction];
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().scale(scale, scale, 1f);
        // Offsets by half the glyph size so the scaled arrow is centred on the point.
        g.drawString(font, glyph, -font.width(glyph) / 2, -font.lineHeight / 2, colour, false);
        g.pose().popPose();
    }

    // Keeps the world running while a minigame is open.
    public boolean isPauseScreen() {
        return false;
    }
}
