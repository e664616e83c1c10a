/*
 * Client screen that turns one button press into a portal choice for a single generator block. The
 * constructor stores the generator's position. initContent lays out three destination buttons and
 * a cancel button around the screen centre. select sends that position and the chosen number to
 * the server in a SelectPortalPacket, then closes. Each frame draws a dark translucent fill, then
 * the widgets, then the title, and the game keeps running underneath.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.SelectPortalPacket;
import com.fenlatra.invincible.ui.ScaledScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lets the player pick a portal destination for a generator; the choice is sent to the server
 * via {@link SelectPortalPacket}.
 */
public class PortalSelectScreen extends ScaledScreen {

    /**
     * Sent unchanged with every selection, so the server knows which generator the choice is for.
     */
    private final BlockPos generatorPos;

    public PortalSelectScreen(BlockPos generatorPos) {
        super(Component.translatable("screen.invincible.portal_select"));
        this.generatorPos = generatorPos;
    }

    @Override protected int minContentWidth() { return 260; }
    @Override protected int minContentHeight() { return 200; }

    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        // Covers the whole GUI-scaled window, not only the content area, with the same translucent
        // dark colour that renderContent uses.
        g.fill(0, 0, this.minecraft.getWindow().getGuiScaledWidth(), this.minecraft.getWindow().getGuiScaledHeight(), 0xC0101018);
    }

    @Override
    protected void initContent() {
        int cx = this.width / 2;
        // Buttons stack downward from 36 above centre. The destinations sit at y, y+26 and y+52
        // (20 high with a 6 gap), and cancel sits at y+86 after a wider gap.
        int y = this.height / 2 - 36;

        // Destination ids: 0 = Flaxan, 1 = Nether, 2 = End
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.portal_flaxan"),
                        b -> select(0))
                .bounds(cx - 100, y, 200, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.portal_nether"),
                        b -> select(1))
                .bounds(cx - 100, y + 26, 200, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.portal_end"),
                        b -> select(2))
                .bounds(cx - 100, y + 52, 200, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.portal_cancel"),
                        b -> this.onClose())
                .bounds(cx - 100, y + 86, 200, 20).build());
    }

    /**
     * Every destination button ends here. The number goes out with the stored position, and the
     * screen closes whether or not the server acts on it.
     */
    private void select(int destination) {
        PacketDistributor.sendToServer(new SelectPortalPacket(this.generatorPos, destination));
        this.onClose();
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The fill comes before the widgets so the buttons sit on top of it. The title is drawn
        // afterwards at 60 above centre, which is 24 above the first button.
        g.fill(0, 0, this.width, this.height, 0xC0101018);
        this.renderWidgets(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(this.font, this.title,
                this.width / 2, this.height / 2 - 60, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
