package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.screen.widget.ScrollableListWidget;
import com.fenlatra.invincible.network.QuestAcceptPacket;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestData;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.ScaledScreen;
import com.fenlatra.invincible.ui.components.ComicButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Le panneau de missions du GDA. On y voit les missions affichées, et un clic
 * ouvre leur fiche (nom, description, objectifs, récompense, temps limite).
 * On peut y accepter une mission qui n'est pas déjà en cours.
 */
public class GdaBoardScreen extends ScaledScreen {

    private static final int PANEL_W = 170;
    private static final int PANEL_H = 170;
    /** Largeur utile de la fiche, et celle des lignes en retrait. */
    private static final int TEXT_W = PANEL_W - 12;
    private static final int INDENT_W = TEXT_W - 4;
    /** Nombre maximal de lignes de la description. */
    private static final int DESCRIPTION_LINES = 5;

    private final List<String> posted;

    private ScrollableListWidget<String> list;
    private ComicButton takeButton;
    private QuestData selected;
    private List<String> wrappedDescription = List.of();

    public GdaBoardScreen(List<String> posted) {
        super(Component.translatable("gui.invincible.board.title"));
        this.posted = posted;
    }

    @Override
    protected int minContentWidth() {
        return 382;
    }

    @Override
    protected int minContentHeight() {
        return 270;
    }

    @Override
    protected void initContent() {
        // Deux panneaux : la liste à gauche, la fiche à droite.
        int left = width / 2 - PANEL_W - 5;
        int top = height / 2 - PANEL_H / 2;

        list = new ScrollableListWidget<>(left, top, PANEL_W, PANEL_H, 24);
        list.setLightTheme(true);
        PlayerQuestState state = minecraft.player == null
                ? null
                : minecraft.player.getData(ModDataComponents.QUEST_STATE.get());

        for (String questId : posted) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null) {
                continue;
            }
            // The row hint shows whether the quest is already active for the player when the
            // screen is built. It is not refreshed while the screen stays open.
            boolean accepted = state != null && state.isQuestActive(questId);
            list.addEntry(
                    Component.translatable(quest.name()).getString(),
                    accepted
                            ? Component.translatable("gui.invincible.board.taken").getString()
                            : Component.translatable("gui.invincible.board.hint").getString(),
                    questId);
        }

        list.setOnSelect(entry -> {
            // The description is wrapped once, on selection, not every frame. If the id no longer
            // resolves, selected becomes null and the old wrappedDescription stays but is not
            // drawn.
            selected = QuestDataManager.get(entry.data());
            if (selected != null) {
                wrappedDescription = ComicStyle.wrap(
                        font,
                        Component.translatable(selected.description()).getString(),
                        TEXT_W,
                        DESCRIPTION_LINES);
            }
            // takeButton is created after this listener, so a selection made before init finishes
            // must not touch it.
            if (takeButton != null) {
                takeButton.active = canTake();
            }
        });
        addRenderableWidget(list);

        int buttonY = height / 2 + PANEL_H / 2 + 8;
        takeButton = ComicButton.of(
                width / 2 - 90, buttonY, 70, 20, Component.translatable("gui.invincible.board.accept"), b -> {
                    // canTake is checked again on click because the quest may have become active
                    // after it was selected.
                    if (canTake()) {
                        PacketDistributor.sendToServer(new QuestAcceptPacket(selected.id()));
                        onClose();
                    }
                });
        // The button starts disabled, because nothing is selected yet.
        takeButton.active = false;
        addRenderableWidget(takeButton);
        addRenderableWidget(
                ComicButton.of(width / 2 + 10, buttonY, 70, 20, Component.translatable("gui.close"), b -> onClose()));
    }

    /** Une mission est prenable si elle est sélectionnée et pas déjà en cours. */
    private boolean canTake() {
        if (selected == null || minecraft.player == null) {
            return false;
        }
        PlayerQuestState state = minecraft.player.getData(ModDataComponents.QUEST_STATE.get());
        return !state.isQuestActive(selected.id());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, width, height);

        int top = height / 2 - PANEL_H / 2;
        int detailLeft = width / 2 + 5;
        ComicStyle.panel(g, detailLeft, top, PANEL_W, PANEL_H);
        renderWidgets(g, mouseX, mouseY, partialTick);

        ComicStyle.titleCentered(
                g, font, Component.translatable("gui.invincible.board.title"), width / 2, 14, ComicStyle.GOLD);

        // With an empty board, the message goes in the middle and the detail panel stays blank.
        // posted is tested here, not the rows actually added.
        if (posted.isEmpty()) {
            ComicStyle.textCentered(
                    g,
                    font,
                    Component.translatable("gui.invincible.board.empty"),
                    width / 2,
                    top + PANEL_H / 2,
                    ComicStyle.TEXT_SUBTLE);
            return;
        }

        if (selected == null) {
            ComicStyle.textCentered(
                    g,
                    font,
                    Component.translatable("gui.invincible.board.hint"),
                    detailLeft + PANEL_W / 2,
                    top + PANEL_H / 2 - 4,
                    ComicStyle.TEXT_SUBTLE);
            return;
        }
        renderDetail(g, selected, detailLeft, top);
    }

    /**
     * La fiche de la mission : nom, description, objectifs et récompense.
     * Chaque ligne s'arrête au bas de la fiche, au-dessus du temps limite s'il y en a un.
     */
    private void renderDetail(GuiGraphics g, QuestData quest, int left, int top) {
        int x = left + 6;
        int y = top + 6;
        // Bottom edge for text. When a time limit exists, 16 pixels are kept free so no line
        // overlaps the red limit drawn at top + PANEL_H - 14.
        int budget = top + PANEL_H - (quest.limit().isPresent() ? 16 : 0);

        // Le temps limite, en rouge, au bas de la fiche.
        quest.limit().ifPresent(limit -> ComicStyle.textFit(
                g,
                font,
                Component.translatable(
                                "gui.invincible.quest.time_left",
                                limit.ticks() / 20 / 60,
                                String.format("%02d", (limit.ticks() / 20) % 60))
                        .getString(),
                x,
                top + PANEL_H - 14,
                TEXT_W,
                ComicStyle.RED));

        ComicStyle.textFit(
                g, font, Component.translatable(quest.name()).getString(), x, y, TEXT_W, ComicStyle.INK);
        y += 14;

        // Chaque ligne vérifie qu'elle tient avant le bas de la fiche.
        for (String line : wrappedDescription) {
            // Each description line is checked against the budget before it is drawn. The whole
            // detail view stops at the first line that does not fit, so later sections are dropped
            // as well.
            if (!fits(y, budget)) {
                return;
            }
            ComicStyle.text(g, font, line, x, y, ComicStyle.TEXT_MUTED);
            y += 10;
        }
        y += 6;

        if (!fits(y, budget)) {
            return;
        }
        ComicStyle.text(
                g, font, Component.translatable("gui.invincible.quest.objectives").getString(), x, y, ComicStyle.INK);
        y += 12;

        for (QuestData.Objective objective : quest.objectives()) {
            y = wrapped(
                    g,
                    Component.translatable("gui.invincible.quest.objective_bullet", Component.translatable(
                                    objective.description()))
                            .getString(),
                    x + 4,
                    y,
                    budget,
                    INDENT_W,
                    ComicStyle.TEXT_MUTED);
            // Un pixel d'écart entre les étapes.
            y++;
        }
        y += 4;

        if (!fits(y, budget)) {
            return;
        }
        ComicStyle.text(
                g, font, Component.translatable("gui.invincible.quest.reward").getString(), x, y, ComicStyle.INK);
        y += 12;

        // L'expérience d'abord, la réputation dessous.
        if (quest.reward().xp() > 0 && fits(y, budget)) {
            ComicStyle.text(g, font, "+ " + quest.reward().xp() + " XP", x + 4, y, ComicStyle.BLUE);
            y += 11;
        }
        // La réputation garde son signe, et le déficit s'affiche en valeur absolue.
        int reputation = quest.reward().reputation();
        if (reputation != 0 && fits(y, budget)) {
            ComicStyle.textFit(
                    g,
                    font,
                    (reputation > 0 ? "+ " : "− ")
                            + Math.abs(reputation)
                            + " "
                            + Component.translatable("gui.invincible.hud.reputation")
                                    .getString(),
                    x + 4,
                    y,
                    INDENT_W,
                    reputation > 0 ? ComicStyle.GREEN_TEXT : ComicStyle.RED);
            y += 11;
        }
    }

    /** Vrai si une ligne de texte tient encore au-dessus du bas de la fiche. */
    private static boolean fits(int y, int budget) {
        // A line needs 9 pixels of height. It fits only if its bottom, y + 9, is not below the
        // budget.
        return y + 9 <= budget;
    }

    /**
     * Découpe et dessine le texte ligne par ligne, en s'arrêtant au bas de la
     * fiche ; rend la position verticale suivante.
     */
    private int wrapped(GuiGraphics g, String text, int x, int y, int budget, int maxWidth, int colour) {
        // Returns the y reached, even when lines are cut off, so the caller's next fits check
        // fails and drawing stops.
        for (String line : ComicStyle.wrap(font, text, maxWidth)) {
            if (!fits(y, budget)) {
                return y;
            }
            ComicStyle.text(g, font, line, x, y, colour);
            y += 10;
        }
        return y;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
