package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.DetonateArmorPacket;
import com.fenlatra.invincible.network.OpenArmorSelectPacket;
import com.fenlatra.invincible.robot.ArmorSelfDestruct;
import com.fenlatra.invincible.ui.ScaledScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side UI for the self-destruct charge — a draggable slider for how much TNT the blast uses.
 * "Arm" sends a {@link DetonateArmorPacket} with the chosen charge and closes.
 *
 * <p>The range runs from 1 TNT up to {@link ArmorSelfDestruct#maxCharge()}: drag or scroll to set
 * the charge, and the TNT count, blast radius, and a fill that warms from blue to orange update as
 * you set it.
 */
public class ArmorChargeScreen extends ScaledScreen {
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 150;
    /**
     * Colours are ARGB; the leading byte is alpha, so the panel is slightly translucent and the
     * backdrop fill is semi-transparent.
     */
    private static final int PANEL = 0xE81C1C24;
    private static final int PANEL_EDGE = 0xFF454558;
    private static final int TRACK = 0xFF0D0D12;
    private static final int ROBOT_BLUE = 0xFF88AACC;
    private static final int TEXT = 0xFFE8E8E8;
    private static final int TEXT_DIM = 0xFF8A8A96;
    private static final int CHARGE_LOW = 0xFF88AACC;   // blue at 1 TNT …
    private static final int CHARGE_HIGH = 0xFFE08040;  // … warming to orange at the top

    private static final int TRACK_H = 6;
    private static final int KNOB_W = 6;
    private static final int KNOB_H = 14;

    private final OpenArmorSelectPacket.Entry target;
    /**
     * The charge starts at the minimum of 1 TNT.
     */
    private int charge = 1;
    private boolean dragging;

    public ArmorChargeScreen(OpenArmorSelectPacket.Entry target) {
        super(Component.translatable("gui.invincible.armor_charge.title"));
        this.target = target;
    }

    /* Minimum content size, so the panel and slider fit. */
    @Override protected int minContentWidth() { return 300; }
    @Override protected int minContentHeight() { return 190; }

    /* The world keeps running while this screen is open. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), 0x99000000);
    }

    @Override
    protected void initContent() {
        addRenderableWidget(
                Button.builder(Component.translatable("gui.invincible.armor_charge.arm"), b -> {
                            // Sends the target id with the charge as currently set; the world
                            // keeps running, so the value is taken at the moment the button is
                            // pressed.
                            PacketDistributor.sendToServer(new DetonateArmorPacket(target.id(), charge));
                            onClose();
                        })
                        .bounds(centreX() - 50, panelTop() + PANEL_H - 32, 100, 20)
                        .build());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = centreX() - PANEL_W / 2;
        int y = panelTop();

        g.fill(x, y, x + PANEL_W, y + PANEL_H, PANEL);
        g.renderOutline(x, y, PANEL_W, PANEL_H, PANEL_EDGE);

        g.drawCenteredString(font, title, centreX(), y + 10, ROBOT_BLUE);
        g.drawCenteredString(font, Component.literal(target.name()), centreX(), y + 26, TEXT);

        // The slider: a track with a charge-coloured fill and a draggable knob.
        renderSlider(g, y);

        // The figures, under the slider so they update live as it's set.
        g.drawCenteredString(font,
                Component.translatable("gui.invincible.armor_charge.tnt", charge),
                centreX(), y + 74, chargeColour());
        // The radius figure is rounded to a whole number for display only; the packet sends the
        // raw charge.
        g.drawCenteredString(font,
                Component.translatable("gui.invincible.armor_charge.radius", Math.round(ArmorSelfDestruct.damageRadiusFor(charge))),
                centreX(), y + 88, TEXT_DIM);
        g.drawCenteredString(font,
                Component.translatable("gui.invincible.armor_charge.lost"),
                centreX(), y + 102, TEXT_DIM);

        renderWidgets(g, mouseX, mouseY, partialTick);
    }

    private void renderSlider(GuiGraphics g, int panelY) {
        int left = trackLeft();
        int y = trackY(panelY);

        g.fill(left, y, left + trackWidth(), y + TRACK_H, TRACK);
        g.fill(left, y, left + filledWidth(), y + TRACK_H, chargeColour());

        // The knob is centred on the end of the fill, so at charge 1 it straddles the track's left
        // edge.
        int knobX = left + filledWidth() - KNOB_W / 2;
        // The knob is taller than the track; with 14 and 6 it extends 4 pixels above and below.
        g.fill(knobX, y - (KNOB_H - TRACK_H) / 2, knobX + KNOB_W, y + TRACK_H + (KNOB_H - TRACK_H) / 2, TEXT);

        g.drawString(font, String.valueOf(1), left - 12, y - 1, TEXT_DIM, false);
        g.drawString(font, String.valueOf(ArmorSelfDestruct.maxCharge()), left + trackWidth() + 5, y - 1, TEXT_DIM, false);
    }

    /** A charge colour interpolated from blue up to orange, tracking how large the charge is. */
    private int chargeColour() {
        // This divides by maxCharge() - 1, so it needs a maximum above 1; with max 101 and charge
        // 51, t is 0.5.
        float t = (float) (charge - 1) / (ArmorSelfDestruct.maxCharge() - 1);
        int r = Mth.lerpInt(t, (CHARGE_LOW >> 16) & 0xFF, (CHARGE_HIGH >> 16) & 0xFF);
        int gr = Mth.lerpInt(t, (CHARGE_LOW >> 8) & 0xFF, (CHARGE_HIGH >> 8) & 0xFF);
        int b = Mth.lerpInt(t, CHARGE_LOW & 0xFF, CHARGE_HIGH & 0xFF);
        // Each channel is blended on its own and the result is forced fully opaque.
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private int centreX() {
        return width / 2;
    }

    private int panelTop() {
        return (height - PANEL_H) / 2;
    }

    private int trackLeft() {
        return centreX() - trackWidth() / 2;
    }

    private int trackWidth() {
        return 200;
    }

    private int trackY(int panelY) {
        return panelY + 52;
    }

    /** The drawn width of the charge fill, for a charge in [1, {@link ArmorSelfDestruct#maxCharge()}]. */
    private int filledWidth() {
        // Same fraction as chargeColour; with a 200-wide track and max 101, charge 51 fills 100
        // pixels.
        float t = (float) (charge - 1) / (ArmorSelfDestruct.maxCharge() - 1);
        return Math.round(trackWidth() * t);
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        int y = trackY(panelTop());
        // The hit area is padded by half the knob height vertically and a knob width past each
        // end, so the knob can be grabbed at either extreme.
        if (mouseY >= y - KNOB_H / 2.0 && mouseY <= y + TRACK_H + KNOB_H / 2.0
                && mouseX >= trackLeft() - KNOB_W && mouseX <= trackLeft() + trackWidth() + KNOB_W) {
            dragging = true;
            setChargeFrom(mouseX);
            return true;
        }
        return super.contentMouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected boolean contentMouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            setChargeFrom(mouseX);
            return true;
        }
        return super.contentMouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    protected boolean contentMouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whichever button was held.
        dragging = false;
        return super.contentMouseReleased(mouseX, mouseY, button);
    }

    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Purely horizontal scrolling is left unhandled.
        if (scrollY == 0) {
            return false;
        }
        // Scroll up raises the charge, down lowers it — ten at a time with shift.
        int step = Screen.hasShiftDown() ? 10 : 1;
        // Clamping keeps scrolling within the allowed charge range.
        charge = ArmorSelfDestruct.clamp(charge + (scrollY > 0 ? step : -step));
        return true;
    }

    /** Maps a slider x-coordinate to its charge within [1, {@link ArmorSelfDestruct#maxCharge()}]. */
    private void setChargeFrom(double mouseX) {
        // The fraction is clamped, so dragging past either end pins the charge to 1 or the
        // maximum.
        float t = Mth.clamp((float) (mouseX - trackLeft()) / trackWidth(), 0, 1);
        // With a maximum of 101, a point a quarter along the track gives 1 + round(0.25 × 100) =
        // 26.
        charge = ArmorSelfDestruct.clamp(1 + Math.round(t * (ArmorSelfDestruct.maxCharge() - 1)));
    }

}
