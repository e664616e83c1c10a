package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.SuitPartTogglePacket;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitRules;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The deploy/retract wheel for the Tech-Jacket's parts. Same radial layout as
 * the armor selector, with the branches placed around the center.
 *
 * Retracted slots deploy the piece on click; deployed slots retract it. A part
 * that may not be retracted right now reads LOCKED. Hovered detail lives under
 * the wheel. Clicks are sent to the server as a toggle request.
 */
public class SuitPartWheelScreen extends ScaledScreen {

    private static final int WHEEL_RADIUS = 78;
    private static final int SLOT_HALF = 20;
    private static final int CORE_RADIUS = 24;

    private static final int SUIT_BLUE = 0xFF3D6BB3;
    private static final int SLOT_UP = 0xCC2A4A78;
    private static final int SLOT_DOWN = 0x99222A33;
    private static final int SLOT_HOVER = 0xCC4A7AB8;
    private static final int SLOT_LOCKED = 0x994A2222;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFA8B4C0;
    private static final int TEXT_LOCKED = 0xFFCC8877;

    private final boolean inVacuum;

    private int hovered = -1;

    public SuitPartWheelScreen(boolean inVacuum) {
        super(Component.translatable("gui.invincible.suit_parts"));
        this.inVacuum = inVacuum;
    }

    @Override
    protected int minContentWidth() {
        return 296;
    }

    @Override
    protected int minContentHeight() {
        return 266;
    }

    // Translucent dark overlay across the whole screen.
    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(),
                0x99000000);
    }

    // Doesn't pause the game while open.
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void initContent() {}

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        SuitState state = state();
        SuitPart[] parts = SuitPart.values();
        int cx = width / 2;
        int cy = height / 2;
        // Maps the cursor offset from the screen center to a slot index, or a negative value when
        // no slot is under it; the click handler uses the same call so hover and click always
        // agree.
        hovered = ArmorSelectScreen.slotAt(mouseX - cx, mouseY - cy, parts.length);

        for (int i = 0; i < parts.length; i++) {
            // Evenly spaced branches: with six parts each step is 60 degrees, starting at -90
            // degrees (straight up).
            double angle = angleOf(i, parts.length);
            int x = cx + (int) (Math.cos(angle) * WHEEL_RADIUS);
            int y = cy + (int) (Math.sin(angle) * WHEEL_RADIUS);
            renderBranch(g, parts[i], state, x, y, i == hovered);
        }

        // Hub.
        g.fill(cx - CORE_RADIUS, cy - 1, cx + CORE_RADIUS, cy + 1, SUIT_BLUE);

        if (hovered >= 0) {
            g.drawCenteredString(font, actionFor(parts[hovered], state), cx, cy + 10, TEXT_DIM);
        }

        renderWidgets(g, mouseX, mouseY, partialTick);
    }

    private void renderBranch(GuiGraphics g, SuitPart part, SuitState state,
            int x, int y, boolean hover) {
        boolean up = state.isUp(part);
        // Only deployed parts can be locked; a retracted part can always be deployed.
        boolean locked = up && !SuitRules.mayRetract(part, state.deployed(), inVacuum);

        // Locked wins over hover, so a sealed branch never lights up as clickable.
        int fill = locked ? SLOT_LOCKED
                : hover ? SLOT_HOVER
                : up ? SLOT_UP
                : SLOT_DOWN;
        g.fill(x - SLOT_HALF, y - SLOT_HALF, x + SLOT_HALF, y + SLOT_HALF, fill);
        if (up && !locked) {
            // Deployed parts wear a blue seam along the bottom.
            g.fill(x - SLOT_HALF, y + SLOT_HALF - 2, x + SLOT_HALF, y + SLOT_HALF, SUIT_BLUE);
        }

        g.drawCenteredString(font, Component.translatable(nameKey(part)),
                x, y - 4, locked ? TEXT_LOCKED : TEXT);
        g.drawCenteredString(font,
                Component.translatable(up ? "gui.invincible.suit_parts.up" : "gui.invincible.suit_parts.down"),
                x, y + 6, TEXT_DIM);
    }

    private Component actionFor(SuitPart part, SuitState state) {
        if (!state.isUp(part)) {
            return Component.translatable("gui.invincible.suit_parts.action.deploy");
        }
        if (!SuitRules.mayRetract(part, state.deployed(), inVacuum)) {
            return Component.translatable("gui.invincible.suit_parts.action.sealed");
        }
        // Retracting the torso retracts everything.
        if (part == SuitPart.TORSO) {
            return Component.translatable("gui.invincible.suit_parts.action.retract_all");
        }
        return Component.translatable("gui.invincible.suit_parts.action.retract");
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        SuitPart[] parts = SuitPart.values();
        // Uses double division so the center matches the float mouse position; renderContent uses
        // integer halves, which can differ by half a pixel.
        int slot = ArmorSelectScreen.slotAt(mouseX - width / 2.0, mouseY - height / 2.0, parts.length);
        if (slot >= 0) {
            SuitPart part = parts[slot];
            SuitState state = state();
            // A sealed branch consumes the click without sending anything or
            // closing the wheel.
            if (state.isUp(part) && !SuitRules.mayRetract(part, state.deployed(), inVacuum)) {
                return true;
            }
            // The server decides the outcome; the client only asks for a toggle and closes without
            // waiting for a reply.
            PacketDistributor.sendToServer(SuitPartTogglePacket.of(part));
            onClose();
            return true;
        }
        return super.contentMouseClicked(mouseX, mouseY, button);
    }

    /** The client's suit state, or EMPTY when there is no local player. */
    private static SuitState state() {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player, EMPTY keeps rendering and clicks from failing; the server still receives
        // any toggle that gets sent.
        return player == null ? SuitState.EMPTY : SuitAccess.get(player);
    }

    // Starts straight up and runs clockwise on screen.
    private static double angleOf(int i, int count) {
        // Screen y grows downward, so increasing angles run clockwise; for count of 4, index 1
        // sits at 0 radians, to the right of the hub.
        return (Math.PI * 2.0 / count) * i - Math.PI / 2.0;
    }

    private static String nameKey(SuitPart part) {
        return "gui.invincible.suit_parts." + part.name().toLowerCase(Locale.ROOT);
    }
}
