/*
 * Client radial picker for suit forms. The constructor snapshots the forms unlocked for the local
 * player, in SuitForm declaration order; the wheel is not rebuilt while the screen stays open.
 * Each frame places the forms evenly on a circle, asks ArmorSelectScreen.slotAt which branch is
 * under the mouse, highlights it and names its job under the centre bar. A click on a branch sends
 * a SuitFormSelectPacket only when it differs from the worn form, then closes. With no unlocked
 * forms the screen shows only a message, and clicks fall through to ScaledScreen.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.SuitLearnedForms;
import com.fenlatra.invincible.network.SuitFormSelectPacket;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Radial form picker: shows the {@link SuitForm}s unlocked so far and marks which one is worn.
 * Clicking another branch sends the choice to the server.
 */
public class SuitFormWheelScreen extends ScaledScreen {

    /**
     * Each branch centre lies 88 pixels from the wheel centre. With 24-pixel half-slots the outer
     * edges reach 112, which fits the 296-pixel minimum height.
     */
    private static final int WHEEL_RADIUS = 88;
    private static final int SLOT_HALF = 24;
    /** Half width of the bar drawn at the wheel's centre. */
    private static final int CORE_RADIUS = 24;
    /** Accent colour for the worn form and the centre bar. */
    private static final int SUIT_BLUE = 0xFF3D6BB3;
    private static final int SLOT_ACTIVE = 0xCC2A4A78;
    private static final int SLOT_IDLE = 0x99222A33;
    private static final int SLOT_HOVER = 0xCC4A7AB8;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFA8B4C0;

    private final List<SuitForm> forms;
    /**
     * Recomputed every frame from the mouse position, with -1 meaning no branch. Clicks compute
     * their own slot instead of reading this.
     */
    private int hovered = -1;

    public SuitFormWheelScreen() {
        super(Component.translatable("gui.invincible.suit_forms"));

        // Filtering SuitForm.values() keeps the wheel order fixed regardless of the set's
        // iteration order.
        Set<SuitForm> unlocked = unlockedForms();
        this.forms = new ArrayList<>();
        for (SuitForm form : SuitForm.values()) {
            if (unlocked.contains(form)) {
                this.forms.add(form);
            }
        }
    }

    @Override
    protected int minContentWidth() {
        return 336;
    }

    @Override
    protected int minContentHeight() {
        return 296;
    }

    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, this.minecraft.getWindow().getGuiScaledWidth(),
                this.minecraft.getWindow().getGuiScaledHeight(), 0x99000000);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void initContent() {}

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;
        int cy = this.height / 2;

        if (forms.isEmpty()) {
            g.drawCenteredString(this.font, Component.translatable("gui.invincible.suit_forms.none"), cx, cy, TEXT_DIM);
            this.renderWidgets(g, mouseX, mouseY, partialTick);
            return;
        }

        SuitForm worn = state().form();
        // Offsets are taken relative to the wheel centre. The result is used as an index into
        // forms, and a negative value means no branch is under the mouse.
        hovered = ArmorSelectScreen.slotAt(mouseX - cx, mouseY - cy, forms.size());

        for (int i = 0; i < forms.size(); i++) {
            // Branch centres are truncated to ints, so positions may round differently on each
            // side of the wheel.
            double angle = angleOf(i, forms.size());
            int x = cx + (int) (Math.cos(angle) * WHEEL_RADIUS);
            int y = cy + (int) (Math.sin(angle) * WHEEL_RADIUS);
            renderBranch(g, forms.get(i), worn, x, y, i == hovered);
        }

        // Centre bar of the wheel.
        g.fill(cx - CORE_RADIUS, cy - 1, cx + CORE_RADIUS, cy + 1, SUIT_BLUE);

        // The hover label goes 10 below centre, just under the centre bar.
        if (hovered >= 0) {
            g.drawCenteredString(this.font, Component.translatable(jobKey(forms.get(hovered))), cx, cy + 10, TEXT_DIM);
        }

        this.renderWidgets(g, mouseX, mouseY, partialTick);
    }

    private void renderBranch(GuiGraphics g, SuitForm form, SuitForm worn, int x, int y, boolean hover) {
        boolean active = form == worn;
        // Hover colour takes priority over the worn colour. The worn branch additionally gets a
        // 2-pixel blue strip along its bottom edge.
        g.fill(x - SLOT_HALF, y - SLOT_HALF, x + SLOT_HALF, y + SLOT_HALF,
                hover ? SLOT_HOVER : (active ? SLOT_ACTIVE : SLOT_IDLE));
        if (active) {
            g.fill(x - SLOT_HALF, y + SLOT_HALF - 2, x + SLOT_HALF, y + SLOT_HALF, SUIT_BLUE);
        }
        g.drawCenteredString(this.font, Component.translatable(nameKey(form)), x, y - 4, TEXT);
        if (active) {
            g.drawCenteredString(this.font, Component.translatable("gui.invincible.suit_forms.worn"), x, y + 6, TEXT_DIM);
        }
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        if (forms.isEmpty()) {
            return super.contentMouseClicked(mouseX, mouseY, button);
        }

        // Uses the same centre and slotAt call as rendering, so a click resolves to the branch
        // that was highlighted.
        int slot = ArmorSelectScreen.slotAt(mouseX - this.width / 2.0, mouseY - this.height / 2.0, forms.size());
        if (slot < 0) {
            return super.contentMouseClicked(mouseX, mouseY, button);
        }

        SuitForm chosen = forms.get(slot);
        // Picking the worn form sends nothing but still closes the wheel.
        if (chosen != state().form()) {
            PacketDistributor.sendToServer(SuitFormSelectPacket.of(chosen));
        }
        this.onClose();
        return true;
    }

    /**
     * With no local player, SuitState.EMPTY stands in, so callers never get null.
     */
    private static SuitState state() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? SuitState.EMPTY : SuitAccess.get(player);
    }

    /** Forms unlocked for the local player; empty when there is no player. */
    private static Set<SuitForm> unlockedForms() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return Set.of();
        }
        // Unlocked forms combine the player's morph-node check with the forms stored in
        // SuitLearnedForms.
        return SuitAccess.formsFrom(SuitAccess.hasMorphNode(player), SuitLearnedForms.get());
    }

    /** Branch {@code i} of {@code count} branches, starting up. */
    private static double angleOf(int i, int count) {
        // Because screen y grows downward, -π/2 puts branch 0 at the top. With 4 branches, i = 1
        // gives 0 (right), i = 2 gives π/2 (bottom) and i = 3 gives π (left).
        return (Math.PI * 2 / count) * i - Math.PI / 2;
    }

    private static String nameKey(SuitForm form) {
        // Builds translation keys from the lower-cased enum name using Locale.ROOT. The job key
        // appends ".job" to the same key.
        return "gui.invincible.suit_form." + form.name().toLowerCase(Locale.ROOT);
    }

    private static String jobKey(SuitForm form) {
        return nameKey(form) + ".job";
    }
}
