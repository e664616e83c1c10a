/*
 * Client confirmation dialog for the reset chamber. It draws an almost opaque dark backdrop, a red
 * title and a warning line, with a confirm and a cancel button side by side. Confirm sends a
 * ConfirmResetPacket and closes the screen; cancel only closes it. The game is not paused while it
 * is open.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.ConfirmResetPacket;
import com.fenlatra.invincible.ui.ScaledScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Confirmation screen for the reset chamber.
 *
 * <p>Pressing "Confirm" sends a {@link ConfirmResetPacket} to the server;
 * this screen is purely a confirmation UI.
 */
public class ResetChamberScreen extends ScaledScreen {

    public ResetChamberScreen() {
        super(Component.translatable("screen.invincible.reset_chamber"));
    }

    @Override protected int minContentWidth() { return 340; }
    @Override protected int minContentHeight() { return 160; }

    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        // Fills the whole GUI-scaled window with a dark colour at alpha F0, darker than the other
        // screens, so the world behind is barely visible.
        g.fill(0, 0, this.minecraft.getWindow().getGuiScaledWidth(),
                this.minecraft.getWindow().getGuiScaledHeight(), 0xF00A0A12);
    }

    @Override
    protected void initContent() {
        int cx = this.width / 2;
        // Buttons go 20 below centre: confirm spans cx-160 to cx-10 and cancel spans cx+10 to
        // cx+160, 20 apart. This fits within the 340 minimum width.
        int by = this.height / 2 + 20;

        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.reset_confirm"), b -> {
            // The packet carries no data, so the server decides what is reset.
            PacketDistributor.sendToServer(new ConfirmResetPacket());
            this.onClose();
        }).bounds(cx - 160, by, 150, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.reset_cancel"), b -> this.onClose())
                .bounds(cx + 10, by, 150, 20).build());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mx, int my, float partial) {
        g.fill(0, 0, this.width, this.height, 0xF00A0A12);
        this.renderWidgets(g, mx, my, partial);

        // The title sits 44 above centre and the warning 22 above, both drawn after the widgets so
        // they stay on top.
        g.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 44, 0xFFFF5555);
        g.drawCenteredString(this.font,
                Component.translatable("gui.invincible.reset_warning"),
                this.width / 2, this.height / 2 - 22, 0xFFCCCCCC);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
