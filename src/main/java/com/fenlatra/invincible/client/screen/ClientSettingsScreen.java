package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The client-side UI settings screen: a ComicStyle panel with buttons into the
 * personalization tools — the HUD layout editor, and the UI theme (the screens reskin
 * live via {@link ComicStyle}).
 */
public class ClientSettingsScreen extends Screen {

    private static final int PANEL_W = 240;
    private static final int PANEL_H = 130;

    private final Screen parent;

    public ClientSettingsScreen(Screen parent) {
        super(Component.translatable("screen.invincible.client_settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int left = (width - PANEL_W) / 2;
        int top = (height - PANEL_H) / 2;
        int bx = left + 16;
        int bw = PANEL_W - 32;
        // The label is read from the current theme when widgets are built, so the button text
        // changes only on rebuild.
        addRenderableWidget(Button.builder(themeLabel(), b -> cycleTheme())
                .bounds(bx, top + 34, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.hud_move"),
                        b -> minecraft.setScreen(new HudEditorScreen(this)))
                .bounds(bx, top + 66, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.done"),
                        b -> onClose())
                .bounds(bx, top + PANEL_H - 26, bw, 20).build());
    }

    private Component themeLabel() {
        UiTheme theme = ComicStyle.theme();
        return Component.translatable("gui.invincible.ui_theme",
                Component.translatable("gui.invincible.ui_theme." + theme.name().toLowerCase(java.util.Locale.ROOT)));
    }

    /** Cycle to the next theme, persist it, apply it live, and refresh the button label. */
    private void cycleTheme() {
        UiTheme[] all = UiTheme.values();
        // Wraps from the last enum constant back to the first.
        UiTheme next = all[(ComicStyle.theme().ordinal() + 1) % all.length];
        // Set and save first so the choice survives a restart, then apply it live.
        InvincibleConfig.UI_THEME.set(next);
        InvincibleConfig.UI_THEME.save();
        ComicStyle.setTheme(next);
        // Rebuilding also resets every widget, which is fine here since none keeps state.
        rebuildWidgets(); // relabel the theme button with the new theme
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int left = (width - PANEL_W) / 2;
        int top = (height - PANEL_H) / 2;
        // The panel is painted before super.render so the buttons draw on top of it.
        ComicStyle.panel(g, left, top, PANEL_W, PANEL_H);
        ComicStyle.textCentered(g, font, getTitle(), width / 2, top + 10, ComicStyle.INK);
        super.render(g, mouseX, mouseY, partialTick);

        // Live status: how many HUD elements are currently moved off their default spot.
        int moved = 0;
        // Counted every frame so the line reflects changes made in the HUD editor as soon as the
        // player returns.
        for (HudElement element : HudElement.values()) {
            if (HudLayout.isMoved(element)) moved++;
        }
        ComicStyle.textCentered(g, font,
                Component.translatable("gui.invincible.hud_moved_count", moved),
                width / 2, top + PANEL_H - 40, ComicStyle.TEXT_SUBTLE);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one instead of closing to the game.
        minecraft.setScreen(parent);
    }
}
