/*
 * Client screen that shows a player's quest state as a two-panel journal and sends per-quest
 * actions to the server. initContent fills a scrolling list from the active, completed and failed
 * collections of the PlayerQuestState passed in. It also wires the list's selection callback to
 * set selectedQuest, pre-wrap its description and enable or relabel the abandon and track buttons.
 * renderContent redraws the right panel every frame from selectedQuest and that same state.
 * renderQuestDetail lays the details out top-down and stops as soon as the next line would
 * overflow the panel. Both action buttons send a packet and then close the screen.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.screen.widget.ScrollableListWidget;
import com.fenlatra.invincible.network.QuestAbandonPacket;
import com.fenlatra.invincible.network.QuestTrackPacket;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestData;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.ScaledScreen;
import com.fenlatra.invincible.ui.components.ComicButton;
import com.fenlatra.invincible.ui.components.ScreenNav;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Quest journal: scrollable list of all missions (active, completed or failed) on the left, details
 * and objectives on the right. Per-quest actions: abandon / track.
 */
public class QuestJournalScreen extends ScaledScreen {

    /**
     * Snapshot handed in by the opener and read on every frame. Nothing here refreshes it, so any
     * change the server makes shows up only after the screen is reopened.
     */
    private final PlayerQuestState questState;
    private ScrollableListWidget<String> questList;
    private QuestData selectedQuest = null;
    private ComicButton abandonButton;
    private ComicButton trackButton;

    /** Description of the selected quest, pre-wrapped once at 5 lines max. */
    private List<String> wrappedDescription = List.of();

    /**
     * Both panels share this size. TEXT_W leaves a 6-pixel margin on each side, and INDENT_W takes
     * 4 more for indented objective and reward lines.
     */
    private static final int PANEL_W = 160;
    private static final int PANEL_H = 180;
    private static final int TEXT_W = PANEL_W - 12;
    private static final int INDENT_W = TEXT_W - 4;
    private static final int DESCRIPTION_LINES = 5;
    /**
     * Height reserved for the abandon/track row. minContentHeight counts it twice together with
     * the nav height.
     */
    private static final int ACTION_ROW = 26;

    public QuestJournalScreen(PlayerQuestState questState) {
        super(Component.translatable("gui.invincible.quest.journal"));
        this.questState = questState;
    }

    @Override protected int minContentWidth() { return 362; }
    /**
     * The nav height depends on the font and the minimum width, e.g. a 24-high nav gives 280 + 2 *
     * (26 + 24) = 380.
     */
    @Override protected int minContentHeight() {
        return 280 + 2 * (ACTION_ROW + ScreenNav.heightFor(font, minContentWidth()));
    }

    @Override
    protected void initContent() {
        // The list sits left of centre with a 5-pixel gap, mirroring the detail panel at width/2 +
        // 5, so the pair spans 330 pixels.
        int startX = this.width / 2 - PANEL_W - 5;
        int startY = this.height / 2 - PANEL_H / 2;

        questList = new ScrollableListWidget<>(startX, startY, PANEL_W, PANEL_H, 24);
        questList.setLightTheme(true);

        // Fill list: active first, then completed, then failed
        for (String qid : questState.activeQuests().keySet()) {
            // Ids with no QuestDataManager entry are skipped. The quest id is stored as the
            // entry's data so the selection callback can look it up again.
            QuestData quest = QuestDataManager.get(qid);
            if (quest != null) questList.addEntry(
                    Component.translatable(quest.name()).getString(),
                    Component.translatable("gui.invincible.quest.in_progress").getString(),
                    qid);
        }
        for (String qid : questState.completedQuests()) {
            QuestData quest = QuestDataManager.get(qid);
            if (quest != null) questList.addEntry(
                    Component.translatable(quest.name()).getString(),
                    Component.translatable("gui.invincible.quest.done").getString(),
                    qid);
        }
        for (String qid : questState.failedQuests().keySet()) {
            QuestData quest = QuestDataManager.get(qid);
            if (quest != null) questList.addEntry(
                    Component.translatable(quest.name()).getString(),
                    Component.translatable("gui.invincible.quest.failed").getString(),
                    qid);
        }

        // Runs whenever a list entry is picked. The description is wrapped here once instead of on
        // every frame. The buttons are enabled only for quests that are still active.
        questList.setOnSelect(entry -> {
            selectedQuest = QuestDataManager.get(entry.data());
            if (selectedQuest != null) {
                wrappedDescription = ComicStyle.wrap(
                        font, Component.translatable(selectedQuest.description()).getString(),
                        TEXT_W, DESCRIPTION_LINES);
            }
            boolean active = selectedQuest != null && questState.isQuestActive(selectedQuest.id());
            // The null checks matter because the buttons are assigned after this callback is
            // registered.
            if (abandonButton != null) abandonButton.active = active;
            if (trackButton != null) {
                trackButton.active = active;
                trackButton.setMessage(Component.translatable(isTracked()
                        ? "gui.invincible.quest.untrack" : "gui.invincible.quest.track"));
            }
        });
        addRenderableWidget(questList);

        // Per-quest action row, above the ScreenNav
        int actionsY = this.height - 30 - (ScreenNav.rowsFor(font, this.width) - 1) * 24 - ACTION_ROW;
        // The row sits 26 above the nav's top row, and each extra nav row pushes it up by 24. For
        // example, height 400 with one nav row gives actionsY = 400 - 30 - 0 - 26 = 344.
        abandonButton = ComicButton.of(this.width / 2 - 100, actionsY, 70, 20,
                Component.translatable("gui.invincible.quest.abandon"), button -> {
            // Activity is re-checked at click time. The packet is then sent and the screen closed,
            // so the list is never left showing a stale state.
            if (selectedQuest != null && questState.isQuestActive(selectedQuest.id())) {
                PacketDistributor.sendToServer(new QuestAbandonPacket(selectedQuest.id()));
                this.onClose();
            }
        });
        abandonButton.active = false;
        addRenderableWidget(abandonButton);

        trackButton = ComicButton.of(this.width / 2 - 25, actionsY, 80, 20,
                Component.translatable("gui.invincible.quest.track"), ComicStyle.GOLD, button -> {
            if (selectedQuest != null && questState.isQuestActive(selectedQuest.id())) {
                // An already tracked quest sends an empty string instead of its id. This matches
                // the untrack label set on selection.
                String target = isTracked() ? "" : selectedQuest.id();
                PacketDistributor.sendToServer(new QuestTrackPacket(target));
                this.onClose();
            }
        });
        trackButton.active = false;
        addRenderableWidget(trackButton);

        for (ComicButton navButton : ScreenNav.buttons(this, font, this.width,
                this.height - 30, ScreenNav.Tab.QUESTS)) {
            addRenderableWidget(navButton);
        }
    }

    /**
     * True only when the tracked id equals the selected quest's id. An empty tracked Optional
     * gives false.
     */
    private boolean isTracked() {
        return selectedQuest != null
                && questState.tracked().filter(selectedQuest.id()::equals).isPresent();
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, this.width, this.height);

        // Must match the list's startY from initContent so both panels line up.
        int startY = this.height / 2 - PANEL_H / 2;
        int rightX = this.width / 2 + 5;
        ComicStyle.panel(g, rightX, startY, PANEL_W, PANEL_H);

        // The panel background goes before the widgets, but the quest text comes after them so the
        // text is not covered.
        this.renderWidgets(g, mouseX, mouseY, partialTick);

        if (selectedQuest != null) {
            renderQuestDetail(g, selectedQuest, rightX, startY);
        } else {
            ComicStyle.textCentered(g, font,
                    Component.translatable("gui.invincible.quest.select"),
                    rightX + PANEL_W / 2, startY + PANEL_H / 2 - 4,
                    ComicStyle.TEXT_SUBTLE);
        }

        // Header (drawn last so it stays visible)
        ComicStyle.titleCentered(g, font,
                Component.translatable("gui.invincible.quest.journal"),
                this.width / 2, 14, ComicStyle.GOLD);

        // Counts only active and completed quests. Failed quests appear in the list but not in
        // this summary.
        String summary = Component.translatable("gui.invincible.quest.counts",
                questState.activeQuests().size(), questState.completedQuests().size()).getString();
        ComicStyle.textCentered(g, font, Component.literal(summary),
                this.width / 2, startY + PANEL_H + 6, ComicStyle.TEXT_MUTED);
    }

    /** Draws the quest details (title, description, objectives, deadline, reward) into the right panel. */
    private void renderQuestDetail(GuiGraphics g, QuestData quest, int x, int y) {
        // Layout advances textY by fixed steps: 14 after the title, 10 per description line, 6
        // gap, 12 after the objectives header, 10 per wrapped objective line plus 1, 12 for the
        // deadline, 4 gap, 12 after the reward header and 11 per reward line.
        int textX = x + 6;
        int textY = y + 6;
        ComicStyle.textFit(g, font, Component.translatable(quest.name()).getString(),
                textX, textY, TEXT_W, ComicStyle.INK);
        textY += 14;

        for (String line : wrappedDescription) {
            // Returning here skips every later section, so a long description can hide objectives
            // and rewards entirely.
            if (!fits(textY, y)) return;
            ComicStyle.text(g, font, line, textX, textY, ComicStyle.TEXT_MUTED);
            textY += 10;
        }
        textY += 6;
        if (!fits(textY, y)) return;

        ComicStyle.text(g, font, Component.translatable("gui.invincible.quest.objectives").getString(),
                textX, textY, ComicStyle.INK);
        textY += 12;

        // Null when the quest is not active. The branches below then show check marks if it was
        // completed, or plain bullets otherwise, which covers failed quests.
        PlayerQuestState.QuestProgress progress = questState.activeQuests().get(quest.id());
        boolean isCompleted = questState.isQuestCompleted(quest.id());

        for (int i = 0; i < quest.objectives().size(); i++) {
            QuestData.Objective obj = quest.objectives().get(i);
            String label;
            int color;
            if (isCompleted) {
                label = "✓ " + Component.translatable(obj.description()).getString();
                color = ComicStyle.GREEN_TEXT;
            } else if (progress != null) {
                // Progress is looked up by the quest's objective id for index i. With cur 3 and
                // count 5 the line shows the counts in grey; at 5 of 5 or above it switches to the
                // green done form.
                int cur = progress.get(quest.objectiveId(i));
                int max = obj.count();
                boolean done = cur >= max;
                label = done
                        ? Component.translatable("gui.invincible.quest.objective_line_done",
                        Component.translatable(obj.description())).getString()
                        : Component.translatable("gui.invincible.quest.objective_line",
                        Component.translatable(obj.description()), cur, max).getString();
                color = done ? ComicStyle.GREEN_TEXT : ComicStyle.TEXT_MUTED;
            } else {
                label = Component.translatable("gui.invincible.quest.objective_bullet",
                        Component.translatable(obj.description())).getString();
                color = ComicStyle.TEXT_MUTED;
            }
            // Objective lines are indented 4 pixels and may wrap onto several lines. wrapped
            // returns the y below the last line it drew.
            textY = wrapped(g, label, textX + 4, textY, y, INDENT_W, color);
            textY += 1;
        }

        // -- Timed-quest deadline indicator --
        Optional<Long> deadline = questState.deadlineOf(quest.id());
        // The timer needs a client level for the current game time, so it is skipped when there is
        // no level.
        if (deadline.isPresent() && Minecraft.getInstance().level != null) {
            long now = Minecraft.getInstance().level.getGameTime();
            // Converts ticks to seconds at 20 ticks per second and clamps past deadlines to 0. For
            // example, 1530 ticks left gives 76 seconds, shown as 1 and "16" in grey. Below 60
            // seconds the text turns red.
            long secondsLeft = Math.max(0, (deadline.get() - now) / 20);
            if (!fits(textY, y)) return;
            long m = secondsLeft / 60;
            long s = secondsLeft % 60;
            ComicStyle.text(g, font,
                    Component.translatable("gui.invincible.quest.time_left", m, String.format("%02d", s)).getString(),
                    textX, textY, secondsLeft < 60 ? ComicStyle.RED : ComicStyle.TEXT_MUTED);
            textY += 12;
        }

        // -- Reward --
        textY += 4;
        if (!fits(textY, y)) return;
        ComicStyle.text(g, font, Component.translatable("gui.invincible.quest.reward").getString(),
                textX, textY, ComicStyle.INK);
        textY += 12;

        // Builds, for example, "+ 50 XP   − 3 <reputation name>" from xp 50 and reputation -3. A
        // reputation-only reward drops the XP part and the three-space separator.
        String rewardLine = quest.reward().xp() > 0 ? "+ " + quest.reward().xp() + " XP" : "";
        int rep = quest.reward().reputation();
        if (rep != 0) {
            rewardLine += (rewardLine.isEmpty() ? "" : "   ") + (rep > 0 ? "+ " : "− ") + Math.abs(rep)
                    + " " + Component.translatable("gui.invincible.hud.reputation").getString();
        }
        // The combined line is red when reputation is negative and blue otherwise, and is skipped
        // entirely when both parts are empty.
        if (!rewardLine.isEmpty() && fits(textY, y)) {
            ComicStyle.textFit(g, font, rewardLine, textX + 4, textY, INDENT_W,
                    rep < 0 ? ComicStyle.RED : ComicStyle.BLUE);
            textY += 11;
        }
        // Unlike the earlier sections this uses break, though it is the last section so the effect
        // is the same: remaining items are dropped once the panel is full.
        for (QuestData.ItemReward item : quest.reward().items()) {
            if (!fits(textY, y)) break;
            String itemLine = "+ " + item.count() + "x " + itemName(item.itemId());
            ComicStyle.textFit(g, font, itemLine, textX + 4, textY, INDENT_W, ComicStyle.GREEN_TEXT);
            textY += 11;
        }
    }

    /** Wraps [text] to [maxWidth] starting at [y]; returns the y below the last drawn line. */
    private int wrapped(GuiGraphics g, String text, int x, int y, int panelTop, int maxWidth, int color) {
        // Lines after the first one that would overflow are not drawn. The returned y still
        // advances only for lines actually drawn.
        for (String line : ComicStyle.wrap(font, text, maxWidth)) {
            if (!fits(y, panelTop)) break;
            ComicStyle.text(g, font, line, x, y, color);
            y += 10;
        }
        return y;
    }

    /**
     * Falls back to the raw id string when it does not parse as a ResourceLocation or names no
     * registered item.
     */
    private static String itemName(String itemId) {
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (id == null) return itemId;
        return BuiltInRegistries.ITEM.getOptional(id)
                .map(item -> item.getDescription().getString())
                .orElse(itemId);
    }

    /**
     * Treats a line as 9 pixels tall. With panelTop 50, a line at y 221 fits (230 <= 230) and one
     * at 222 does not.
     */
    private static boolean fits(int textY, int panelTop) {
        return textY + 9 <= panelTop + PANEL_H;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
