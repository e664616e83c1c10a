/*
 * Lets the player move HUD elements over the live game view. On every frame, render asks HudLayout
 * for each element's last declared rectangle, outlines the elements that have one and names the
 * rest in a bottom strip; mouseClicked hit-tests against those same rectangles. A left click picks
 * an element and records where it was grabbed, mouseDragged turns the mouse position into moveBy
 * deltas, and the arrow keys nudge the element touched last by one pixel. HudLayout.save runs on
 * release, on each nudge, on reset and on close.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.ui.ComicStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Éditeur de HUD : clic-glisser pour placer chaque élément, flèches pour les
 * retouches au pixel. Les elements sont encadres au dernier rectangle que leur
 * rendu a declare ({@link HudLayout#lastRect}) ; la zone cliquable et celle
 * peinte ne peuvent donc pas diverger.
 * Un element sans rectangle est nomme dans la bande du bas.
 */
public class HudEditorScreen extends Screen {

    /**
     * Screen restored by onClose, so the editor returns to wherever it was opened from.
     */
    private final Screen parent;
    /**
     * Element under an active left-button drag, or null between drags; set in mouseClicked and
     * cleared in mouseReleased.
     */
    private HudElement dragging;
    /** Dernier element touche : les fleches le retouchent apres relachement. */
    private HudElement lastTouched;

    /**
     * Offset from the rectangle's top-left corner to the click point, so the element keeps the
     * same point under the cursor instead of jumping its corner there.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    /** Marge autour du rectangle reel : sa poignee se clique genereusement. */
    private static final int HANDLE_PAD = 2;

    public HudEditorScreen(Screen parent) {
        super(Component.translatable("screen.invincible.hud_editor"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = this.height - 28;
        // The reset is saved at once, so the defaults persist even if the editor is left without
        // onClose.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.invincible.hud_reset"), b -> {
                    HudLayout.resetAll();
                    HudLayout.save();
                })
                .bounds(this.width / 2 - 104, y, 100, 20)
                .build());
        this.addRenderableWidget(
                Button.builder(
                                Component.translatable("gui.invincible.done"), b -> this.onClose())
                        .bounds(this.width / 2 + 4, y, 100, 20)
                        .build());
    }

    /** Les elements actuellement affichables, avec leur rectangle reel. */
    private static List<HudElement> visible() {
        // Keeps HudElement.values() order, which mouseClicked scans in reverse.
        List<HudElement> out = new ArrayList<>();
        for (HudElement e : HudElement.values()) {
            if (HudLayout.lastRect(e) != null) out.add(e);
        }
        return out;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        ComicStyle.textCentered(graphics, this.font, this.getTitle(), this.width / 2, 8, ComicStyle.INK);
        ComicStyle.textCentered(
                graphics, this.font, Component.translatable("gui.invincible.hud_editor_hint"), this.width / 2, 20, ComicStyle.TEXT_MUTED);

        // The border ranks drag over hover: gold while dragged, blue under the mouse, divider
        // colour otherwise; only the first two get a name label 10 pixels above the rectangle.
        for (HudElement e : visible()) {
            int[] rect = HudLayout.lastRect(e);
            boolean hot = e == dragging || inside(rect, mouseX, mouseY);
            int border = e == dragging ? ComicStyle.GOLD : hot ? ComicStyle.BLUE : ComicStyle.DIVIDER;
            outline(graphics, rect, border);
            if (hot) {
                graphics.drawString(
                        this.font, Component.translatable(e.translationKey()),
                        rect[0], rect[1] - 10, border, true);
            }
        }

        // Les elements sans rectangle sont nommes en bas de l'ecran.
        List<HudElement> absent = new ArrayList<>(List.of(HudElement.values()));
        // Removing a fresh visible() list leaves exactly the elements whose lastRect is null.
        absent.removeAll(visible());
        if (!absent.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (HudElement e : absent) {
                if (!names.isEmpty()) names.append(", ");
                names.append(Component.translatable(e.translationKey()).getString());
            }
            ComicStyle.textCentered(
                    graphics,
                    this.font,
                    Component.translatable("gui.invincible.hud_offscreen", names.toString()),
                    this.width / 2,
                    this.height - 46,
                    ComicStyle.TEXT_SUBTLE);
        }
    }

    private static boolean inside(int[] rect, int mouseX, int mouseY) {
        // Bounds are inclusive and widened by HANDLE_PAD on every side, matching the frame drawn
        // by outline.
        return mouseX >= rect[0] - HANDLE_PAD && mouseX <= rect[0] + rect[2] + HANDLE_PAD
                && mouseY >= rect[1] - HANDLE_PAD && mouseY <= rect[1] + rect[3] + HANDLE_PAD;
    }

    private static void outline(GuiGraphics g, int[] rect, int color) {
        // Draws four 1-pixel strips around the padded rectangle; for rect {10, 20, 30, 8} the
        // frame spans x 8 to 42 and y 18 to 30.
        int x = rect[0] - HANDLE_PAD;
        int y = rect[1] - HANDLE_PAD;
        int w = rect[2] + HANDLE_PAD * 2;
        int h = rect[3] + HANDLE_PAD * 2;
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons get the click first, so an element lying under the reset or done button can't be
        // grabbed there.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        // Parcours a rebours : le dernier element de la liste gagne le clic.
        List<HudElement> candidates = visible();
        for (int i = candidates.size() - 1; i >= 0; i--) {
            HudElement e = candidates.get(i);
            int[] rect = HudLayout.lastRect(e);
            if (inside(rect, (int) mouseX, (int) mouseY)) {
                dragging = e;
                lastTouched = e;
                grabOffsetX = (int) mouseX - rect[0];
                grabOffsetY = (int) mouseY - rect[1];
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging == null) {
            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        int[] rect = HudLayout.lastRect(dragging);
        // The element can lose its rectangle during a drag; the event is still consumed so nothing
        // else reacts to it.
        if (rect == null) return true;
        // Le rectangle suit la souris, borne a l'ecran : on raisonne directement
        // en pixels d'ecran.
        int x = Mth.clamp((int) mouseX - grabOffsetX, 0, Math.max(0, width - rect[2]));
        int y = Mth.clamp((int) mouseY - grabOffsetY, 0, Math.max(0, height - rect[3]));
        HudLayout.moveBy(dragging, x - rect[0], y - rect[1]);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // An active drag takes priority; otherwise the arrows act on the element clicked last,
        // even after release.
        HudElement target = dragging != null ? dragging : lastTouched;
        if (target != null) {
            int dx = keyCode == GLFW.GLFW_KEY_LEFT ? -1 : keyCode == GLFW.GLFW_KEY_RIGHT ? 1 : 0;
            int dy = keyCode == GLFW.GLFW_KEY_UP ? -1 : keyCode == GLFW.GLFW_KEY_DOWN ? 1 : 0;
            if (dx != 0 || dy != 0) {
                HudLayout.moveBy(target, dx, dy);
                // Each one-pixel nudge is saved at once, as no release event follows a key press.
                HudLayout.save();
                return true;
            }
        }
        // Keys other than the four arrows, or any key before an element was touched, go to the
        // base screen.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // laisse le HUD visible derriere l'editeur
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Saves once per drag here instead of on every mouseDragged step.
        if (dragging != null) {
            dragging = null;
            HudLayout.save();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Saves before returning to parent, covering changes not yet written.
        HudLayout.save();
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
