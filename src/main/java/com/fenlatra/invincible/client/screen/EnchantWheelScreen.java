/*
 * Paints a radial wheel of the local player's known enchant patterns, rebuilt from live
 * EnchantKnowledge on every frame rather than from widgets. Each pattern becomes a pad placed
 * around the centre, filled by hover and live state and labelled with its level. Hover and clicks
 * both go through ArmorSelectScreen.slotAt, using the mouse offset from the screen centre and the
 * pattern count. A click sends an EnchantChoicePacket asking for the opposite of the pattern's
 * current live state, then closes the screen.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.EnchantChoicePacket;
import com.fenlatra.invincible.suit.ench.EnchantKnowledge;
import com.fenlatra.invincible.suit.ench.EnchantService;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The enchant wheel — where enchants are switched on AND off. One branch per known
 * enchant, displayed at its known level; branches live on the suit get a blue seam.
 * Click a branch to flip it.
 */
public class EnchantWheelScreen extends ScaledScreen {

    // --- the painted layer ---------------------------------------------------

    private static final int WHEEL_RADIUS = 86;

    /** Half-size of a branch pad. */
    private static final int SLOT_HALF_X = 44;
    private static final int SLOT_HALF_Y = 18;

    /** Half-length of the seam drawn through the hub. */
    private static final int CORE_RADIUS = 24;

    private static final int SUIT_BLUE = 0xFF3D6BB3;   // seam under live branches
    private static final int SLOT_ON = 0xCC2A4A78;      // lifted when live
    private static final int SLOT_OFF = 0x99222A33;
    private static final int SLOT_HOVER = 0xCC4A7AB8;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFA8B4C0;

    /**
     * Index of the pad under the mouse, or -1 for none; reset by every frame of renderContent.
     */
    private int hovered = -1;

    public EnchantWheelScreen() {
        super(Component.translatable("gui.invincible.enchant_wheel"));
    }

    @Override
    protected int minContentWidth() {
        return 320;
    }

    @Override
    protected int minContentHeight() {
        return 282;
    }

    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        // a light wash over the world
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(), 0x99000000);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void initContent() {
        // branches are painted from live data each frame
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // With no player, knowledge() yields EnchantKnowledge.EMPTY, so this list is empty and
        // only the empty-wheel message is drawn.
        List<String> patterns = patterns();
        int cx = width / 2;
        int cy = height / 2;
        if (patterns.isEmpty()) {
            g.drawCenteredString(font,
                    Component.translatable("gui.invincible.enchant_wheel.empty"),
                    cx, cy - 4, TEXT_DIM);
            // Widgets are still drawn on the early return, so the empty wheel keeps whatever the
            // base screen adds.
            renderWidgets(g, mouseX, mouseY, partialTick);
            return;
        }

        var knowledge = knowledge();
        var known = knowledge.knownLevels();
        var live = knowledge.activeLevels(true);

        // hover by pad (see ArmorSelectScreen)
        hovered = ArmorSelectScreen.slotAt(mouseX - cx, mouseY - cy, patterns.size());
        // Pad i is centred WHEEL_RADIUS from the hub at angleOf(i); for example, pad 0 of any
        // count sits straight above, at (cx, cy - 86).
        for (int i = 0; i < patterns.size(); i++) {
            double angle = angleOf(i, patterns.size());
            int x = cx + (int) (Math.cos(angle) * WHEEL_RADIUS);
            int y = cy + (int) (Math.sin(angle) * WHEEL_RADIUS);
            String pattern = patterns.get(i);
            // Patterns come from the known-levels keys, so the default of 0 only shows if that map
            // changes between the two reads.
            renderBranch(g, pattern, known.getOrDefault(pattern, 0),
                    live.containsKey(pattern), x, y, i == hovered);
        }

        // a blue seam through the hub
        g.fill(cx - CORE_RADIUS, cy - 1, cx + CORE_RADIUS, cy + 1, SUIT_BLUE);

        // The hint names the click's effect, chosen by whether the hovered pattern is live right
        // now.
        if (hovered >= 0) {
            String pattern = patterns.get(hovered);
            Component action = Component.translatable(live.containsKey(pattern)
                    ? "gui.invincible.enchant_wheel.action.off"
                    : "gui.invincible.enchant_wheel.action.on");
            g.drawCenteredString(font, action, cx, cy + 10, TEXT_DIM);
        }
        renderWidgets(g, mouseX, mouseY, partialTick);
    }

    private void renderBranch(GuiGraphics g, String pattern, int level, boolean live,
                              int x, int y, boolean hover) {
        // Hover outranks live state, so a live pad under the mouse shows the hover colour and
        // keeps only its blue seam as a live marker.
        int fill = hover ? SLOT_HOVER : (live ? SLOT_ON : SLOT_OFF);
        g.fill(x - SLOT_HALF_X, y - SLOT_HALF_Y, x + SLOT_HALF_X, y + SLOT_HALF_Y, fill);
        // the glow seam under a live branch
        if (live) {
            // The seam covers the pad's bottom two pixel rows.
            g.fill(x - SLOT_HALF_X, y + SLOT_HALF_Y - 2, x + SLOT_HALF_X, y + SLOT_HALF_Y, SUIT_BLUE);
        }
        g.drawCenteredString(font,
                Component.translatable(EnchantService.descriptionKey(pattern)),
                x, y - 8, live ? TEXT : TEXT_DIM);
        g.drawCenteredString(font, Component.literal(roman(level)), x, y + 3, TEXT_DIM);
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        List<String> patterns = patterns();
        if (patterns.isEmpty()) return super.contentMouseClicked(mouseX, mouseY, button);
        // The hit test uses the same centre offset as rendering, so a click lands on the pad that
        // was highlighted.
        int slot = ArmorSelectScreen.slotAt(mouseX - width / 2.0, mouseY - height / 2.0, patterns.size());
        if (slot >= 0) {
            String pattern = patterns.get(slot);
            // Live state is read again at click time, not taken from the last frame, so the
            // packet's flag flips the current state.
            boolean live = knowledge().activeLevels(true).containsKey(pattern);
            PacketDistributor.sendToServer(new EnchantChoicePacket(pattern, !live));
            // The screen closes after any branch click; a click that hits no pad falls through to
            // the base handler.
            onClose();
            return true;
        }
        return super.contentMouseClicked(mouseX, mouseY, button);
    }

    // --- live data -----------------------------------------------------------

    private static List<String> patterns() {
        return new ArrayList<>(knowledge().knownLevels().keySet());
    }

    private static EnchantKnowledge knowledge() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? EnchantKnowledge.EMPTY : EnchantService.get(player);
    }

    /**
     * Pads are spaced evenly from the top, going clockwise in screen space; with 4 patterns, i=1
     * gives 2π/4·1 − π/2 = 0, the pad to the right of the hub.
     */
    private static double angleOf(int i, int count) {
        return (Math.PI * 2.0 / count) * i - Math.PI / 2.0;
    }

    /**
     * Levels 1 to 5 become numerals; any other level, such as 0 or 7, is shown in decimal.
     */
    private static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(level);
        };
    }
}
