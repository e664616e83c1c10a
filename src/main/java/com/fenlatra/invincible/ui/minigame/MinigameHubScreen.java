/*
 * The minigame menu, with one button per Minigame value, a status line for the remaining session
 * budget, the last result received, and a Done button. Pressing a game button sends an open
 * request to the server with that game's id and disables every button on the screen. The budget
 * and last result are read from ClientMinigameState on every frame, so the text follows whatever
 * that state holds while the screen is open.
 */
package com.fenlatra.invincible.ui.minigame;

import com.fenlatra.invincible.client.ClientMinigameState;
import com.fenlatra.invincible.minigame.Minigame;
import com.fenlatra.invincible.network.MinigameOpenPacket;
import com.fenlatra.invincible.network.MinigameResultPacket;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.ScaledScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
public class MinigameHubScreen extends ScaledScreen {

    public MinigameHubScreen() {
        super(Component.translatable("gui.invincible.minigame.hub"));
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
        // Game buttons start at y 70 and step down by 26, which is a 20-pixel button plus a
        // 6-pixel gap.
        int y = 70;
        for (Minigame game : Minigame.values()) {
            addRenderableWidget(Button.builder(
                            Component.translatable("gui.invincible.minigame." + game.id()),
                            button -> {
                                // Show that the request is underway and lock every button before sending it.
                                button.setMessage(Component.translatable("gui.invincible.minigame.opening"));
                                // Also disables the Done button, because it is already among the
                                // screen's children when a click happens. Nothing on this screen
                                // enables the buttons again.
                                for (GuiEventListener child : children()) {
                                    if (child instanceof Button other) other.active = false;
                                }
                                open(game);
                            })
                    .bounds(width / 2 - 80, y, 160, 20)
                    .build());
            y += 26;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 40, height - 34, 80, 20).build());
    }

    /** Asks the server for a challenge of the given minigame. */
    private void open(Minigame game) {
        PacketDistributor.sendToServer(new MinigameOpenPacket(game.id()));
    }

    private void renderLastResult(GuiGraphics g) {
        MinigameResultPacket result = ClientMinigameState.lastResult();
        // Nothing is drawn until a result exists.
        if (result == null) return;
        // The line is green only when some XP was awarded, and subtle grey otherwise.
        boolean paid = result.xpAwarded() > 0;
        ComicStyle.textCentered(g, font,
                Component.translatable(result.messageKey(), result.scorePercent(), result.xpAwarded()),
                width / 2, height - 74, paid ? ComicStyle.GREEN_TEXT : ComicStyle.TEXT_SUBTLE);
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, width, height);
        ComicStyle.titleCentered(g, font, getTitle(), width / 2, 16, ComicStyle.GOLD);

        int remaining = ClientMinigameState.sessionsRemaining();
        // At zero or fewer sessions, a budget-spent message replaces the count and the text is
        // dimmed.
        Component budget = remaining > 0
                ? Component.translatable("gui.invincible.minigame.sessions_left", remaining)
                : Component.translatable("gui.invincible.minigame.budget_spent");
        ComicStyle.textCentered(g, font, budget, width / 2, 42,
                remaining > 0 ? ComicStyle.INK : ComicStyle.TEXT_SUBTLE);

        renderLastResult(g);

        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.minigame.movement_hint"),
                width / 2, height - 52, ComicStyle.TEXT_SUBTLE);

        // Widgets are drawn last, so they sit on top of the background and text.
        renderWidgets(g, mouseX, mouseY, partialTick);
    }
}
