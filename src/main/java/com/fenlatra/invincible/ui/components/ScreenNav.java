/*
 * Builds the row of tab buttons shared by the mod's menu screens and opens the screen behind each
 * tab. Tabs are laid out in a fixed order and wrapped into as many centred rows as the screen
 * width needs. rowsFor and buttons apply the same wrap rule, so heightFor matches what buttons
 * will produce. The current tab's button is disabled. Close calls the host screen's onClose, and
 * every other tab replaces the open screen with a new one built from the player's attached data.
 */
package com.fenlatra.invincible.ui.components;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.screen.QuestJournalScreen;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.AbilityAssignScreen;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.SharedPassiveScreen;
import com.fenlatra.invincible.ui.SkillTreeScreen;
import com.fenlatra.invincible.ui.StatsScreen;
import com.fenlatra.invincible.ui.minigame.MinigameHubScreen;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ScreenNav {

    /**
     * Height of every tab button, in pixels.
     */
    private static final int HEIGHT = 20;

    /**
     * Horizontal gap between buttons in a row, and vertical gap between rows.
     */
    private static final int GAP = 4;

    /**
     * Blank space added on each side of a tab's label when sizing its button.
     */
    private static final int PADDING = 14;

    /**
     * Space kept clear at both screen edges when deciding where a row must wrap.
     */
    private static final int MARGIN = 12;

    private ScreenNav() {}

    /**
     * Total height of the tab block, plus 8 spare pixels. Without a font, 3 rows are assumed. For
     * example, 2 rows give 2 * 20 + 1 * 4 + 8 = 52.
     */
    public static int heightFor(@Nullable Font font, int screenWidth) {
        int rows = font == null ? 3 : rowsFor(font, screenWidth);
        return rows * HEIGHT + (rows - 1) * GAP + 8;
    }

    public static int rowsFor(Font font, int screenWidth) {
        int available = screenWidth - 2 * MARGIN;
        int rows = 1;
        int used = 0;
        for (Tab tab : ORDER) {
            int w = widthOf(font, tab);
            // A tab is only pushed to a new row when the current row already holds something. A
            // single tab wider than the available space therefore still gets a row to itself.
            if (used > 0 && used + GAP + w > available) {
                rows++;
                used = w;
            } else {
                used += (used == 0 ? 0 : GAP) + w;
            }
        }
        return rows;
    }

    private static final List<Tab> ORDER = List.of(Tab.STATS, Tab.SKILLS, Tab.ASSIGN, Tab.PASSIVES, Tab.QUESTS,
            Tab.TRAINING, Tab.CLOSE);

    /**
     * Each tab carries a translation key for its label and an accent colour. Close's colour is
     * never used, because its button is built with the default ink colour.
     */
    public enum Tab {
        STATS("gui.invincible.stats.stats", ComicStyle.GOLD),
        SKILLS("gui.invincible.stats.skills", ComicStyle.PURPLE),
        ASSIGN("gui.invincible.stats.assign", ComicStyle.BLUE),
        PASSIVES("gui.invincible.stats.passives", ComicStyle.PURPLE),
        QUESTS("gui.invincible.stats.quests", ComicStyle.GOLD),
        TRAINING("gui.invincible.minigame.hub", ComicStyle.BLUE),
        CLOSE("gui.close", 0);

        private final String key;
        private final int colour;

        Tab(String key, int colour) {
            this.key = key;
            this.colour = colour;
        }

        Component label() {
            return Component.translatable(key);
        }
    }

    /**
     * bottomY is the top edge of the lowest row. Earlier rows are stacked upward from it, so the
     * block grows toward the top of the screen as it wraps.
     */
    public static java.util.List<ComicButton> buttons(Screen screen, Font font,
                                                      int screenWidth, int bottomY, Tab active) {
        java.util.List<java.util.List<Tab>> rows = new java.util.ArrayList<>();
        java.util.List<Tab> row = new java.util.ArrayList<>();
        int used = 0;
        int available = screenWidth - 2 * MARGIN;
        for (Tab tab : ORDER) {
            int w = widthOf(font, tab);
            if (!row.isEmpty() && used + GAP + w > available) {
                rows.add(row);
                row = new java.util.ArrayList<>();
                used = 0;
            }
            used += (row.isEmpty() ? 0 : GAP) + w;
            row.add(tab);
        }
        if (!row.isEmpty()) rows.add(row);

        java.util.List<ComicButton> out = new java.util.ArrayList<>();
        // The first row starts one row-step above bottomY for each extra row. With 2 rows, the
        // first row sits at bottomY - 24 and the second at bottomY.
        int y = bottomY - (rows.size() - 1) * (HEIGHT + GAP);
        for (java.util.List<Tab> line : rows) {
            int total = line.stream().mapToInt(t -> widthOf(font, t)).sum() + GAP * (line.size() - 1);
            // Each row is centred on its own width, so a shorter last row is centred rather than
            // left-aligned.
            int x = (screenWidth - total) / 2;
            for (Tab tab : line) {
                int w = widthOf(font, tab);
                out.add(button(screen, tab, x, y, w, tab == active));
                x += w + GAP;
            }
            y += HEIGHT + GAP;
        }
        return out;
    }

    private static int widthOf(Font font, Tab tab) {
        return font.width(tab.label()) + 2 * PADDING;
    }

    private static ComicButton button(Screen screen, Tab tab, int x, int y, int w, boolean here) {
        ComicButton button = tab == Tab.CLOSE
                ? ComicButton.of(x, y, w, HEIGHT, tab.label(), b -> screen.onClose())
                : ComicButton.of(x, y, w, HEIGHT, tab.label(), tab.colour, b -> open(tab));
        // The tab for the screen already showing stays visible but cannot be clicked.
        if (here) {
            button.active = false;
        }
        return button;
    }

    /**
     * Does nothing when no player exists, because every data-backed screen reads from the player.
     */
    private static void open(Tab tab) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Screen next = screenFor(tab, mc);
        if (next != null) mc.setScreen(next);
    }

    private static @Nullable Screen screenFor(Tab tab, Minecraft mc) {
        // Suppliers defer construction, so player data is only read for the tab that was chosen.
        // Close has no screen and yields null.
        Supplier<Screen> factory = switch (tab) {
            case STATS -> () -> new StatsScreen(mc.player.getData(ModDataComponents.PLAYER_DATA.get()));
            case SKILLS -> () -> new SkillTreeScreen(mc.player.getData(ModDataComponents.PLAYER_DATA.get()));
            case ASSIGN -> () -> new AbilityAssignScreen(mc.player.getData(ModDataComponents.PLAYER_DATA.get()));
            case PASSIVES -> SharedPassiveScreen::new;
            case QUESTS -> () -> new QuestJournalScreen(mc.player.getData(ModDataComponents.QUEST_STATE.get()));
            case TRAINING -> MinigameHubScreen::new;
            case CLOSE -> null;
        };
        return factory == null ? null : factory.get();
    }
}
