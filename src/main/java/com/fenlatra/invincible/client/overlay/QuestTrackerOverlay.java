/*
 * Draws the pinned-quest panel: the translated quest name, then up to six lines for unfinished
 * objectives and for the time left before any deadline. render returns early when there is no
 * player, the GUI is hidden, a screen hides the HUD, nothing is tracked, or the tracked id has no
 * synced definition. linesFor builds the body first so its line count can size the panel before
 * HudLayout places it, and addWrapped is the one place that adds lines and enforces the cap.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestData;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.ComicStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The top-right quest tracker panel: shows the quest the player has pinned,
 * its unfinished objectives with live X/N progress and, if the quest has a
 * deadline, the time left.
 *
 * <p>Reads replicated state only (PlayerQuestState + the synced definition in
 * QuestDataManager).
 */
@OnlyIn(Dist.CLIENT)
public class QuestTrackerOverlay implements LayeredDraw.Layer {

    public static final QuestTrackerOverlay INSTANCE = new QuestTrackerOverlay();

    private static final int ANCHOR_RIGHT_INSET = 6;
    private static final int ANCHOR_Y = 6;
    private static final int WIDTH = 150;
    private static final int LINE = 10;
    private static final int MAX_LINES = 6;

    @Override
    public void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || HudLayout.hiddenByScreen()) {
            return;
        }
        PlayerQuestState state = mc.player.getData(ModDataComponents.QUEST_STATE);
        String questId = state.tracked().orElse(null);
        if (questId == null) {
            return;
        }
        QuestData quest = QuestDataManager.get(questId);
        if (quest == null) {
            return;
        }

        List<String> lines = linesFor(mc.font, state, quest);
        // One LINE for the title plus one per body line; e.g. three body lines give a 40 px tall
        // block.
        int height = LINE + lines.size() * LINE;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int anchorX = screenW - WIDTH - ANCHOR_RIGHT_INSET;
        var pos = HudLayout.place(HudElement.QUEST_TRACKER, anchorX, ANCHOR_Y, WIDTH, height, screenW, screenH);
        int x = pos.x();
        int y = pos.y();

        g.fill(x - 3, y - 3, x + WIDTH + 3, y + height + 1, 0x8C000000);
        // Quest name, clipped to the panel width.
        g.drawString(mc.font, ComicStyle.fit(mc.font, Component.translatable(quest.name()), WIDTH),
                x, y, 0xFFFFD34A, true);
        // The body starts two pixels below the title row.
        int lineY = y + LINE + 2;
        for (String line : lines) {
            g.drawString(mc.font, line, x, lineY, 0xFFDDDDDD, true);
            lineY += LINE;
        }
    }

    /** Pre-wrapped objective + time-left display lines, capped at MAX_LINES. */
    private static List<String> linesFor(Font font, PlayerQuestState state, QuestData quest) {
        List<String> lines = new ArrayList<>();
        PlayerQuestState.QuestProgress progress = state.activeQuests().get(quest.id());
        for (int i = 0; i < quest.objectives().size() && lines.size() < MAX_LINES; i++) {
            QuestData.Objective objective = quest.objectives().get(i);
            // A quest with no progress entry counts every objective as 0 done; objectives with
            // done >= count are skipped, and the loop stops once the cap is reached, so later
            // objectives are never looked at.
            int done = progress == null ? 0 : progress.get(quest.objectiveId(i));
            if (done < objective.count()) {
                addWrapped(font, lines,
                        Component.translatable("gui.invincible.quest.objective_line",
                                Component.translatable(objective.description()), done, objective.count()).getString());
            }
        }
        state.deadlineOf(quest.id()).ifPresent(deadline -> {
            ClientLevel level = Minecraft.getInstance().level;
            // The time line is dropped when the objectives already filled the cap or there is no
            // level to read game time from.
            if (level == null || lines.size() >= MAX_LINES) {
                return;
            }
            // Remaining ticks become whole seconds, clamped so a passed deadline reads zero; e.g.
            // 2500 ticks left gives 125 s, passed on as 2 and "05".
            long seconds = Math.max(0, (deadline - level.getGameTime()) / 20);
            addWrapped(font, lines, Component.translatable("gui.invincible.quest.time_left",
                    seconds / 60, String.format("%02d", seconds % 60)).getString());
        });
        return lines;
    }

    private static void addWrapped(Font font, List<String> lines, String text) {
        for (String line : ComicStyle.wrap(font, text, WIDTH)) {
            // The cap is checked per wrapped line, so text can be cut partway; e.g. a two-line
            // objective arriving with five lines used keeps only its first line.
            if (lines.size() >= MAX_LINES) {
                return;
            }
            lines.add(line);
        }
    }
}
