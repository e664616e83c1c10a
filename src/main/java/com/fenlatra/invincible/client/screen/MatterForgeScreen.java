/*
 * Shows the player's matter favorites as a radial wheel and turns a click into either an item
 * creation request or a switch to the full restructuring screen. initContent resolves each
 * favorite id into an item, the cost of creating one unit and a locked flag, using the player's
 * matter tier and energy. renderContent draws the wheel and also works out whether a slot or the
 * center is under the mouse; contentMouseClicked acts on those values from the last frame.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.MatterValueCache;
import com.fenlatra.invincible.matter.MatterAccess;
import com.fenlatra.invincible.matter.MatterState;
import com.fenlatra.invincible.matter.MatterValue;
import com.fenlatra.invincible.matter.core.MatterCost;
import com.fenlatra.invincible.network.MatterCreatePacket;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Radial wheel of the player's matter favorites: clicking a slot creates the
 * item, clicking the center opens the full restructuring screen.
 */
public class MatterForgeScreen extends ScaledScreen {

    /**
     * Slot centres sit this far from the screen centre; hover detection reaches 30 pixels past it.
     */
    private static final int WHEEL_RADIUS = 75;
    private static final int CENTER_RADIUS = 20;
    private static final int PINK = 0xFFDD66CC;
    private static final int SLOT_IDLE = 0x88333333;
    private static final int SLOT_HOVER = 0xCC8844AA;
    private static final int SLOT_LOCKED = 0x88662222;

    /**
     * One wheel slot; cost is the energy needed to create a single item and is drawn under the
     * icon.
     */
    private record Favorite(Item item, long cost, boolean locked) {}

    private final List<Favorite> favorites = new ArrayList<>();

    /**
     * -1 means no slot is hovered.
     */
    private int hoveredSlot = -1;
    private boolean hoveringCenter;

    public MatterForgeScreen() {
        super(Component.translatable("gui.invincible.matter.wheel"));
    }

    @Override
    protected int minContentWidth() {
        return 240;
    }

    @Override
    protected int minContentHeight() {
        return 240;
    }

    @Override
    protected void renderScreenBackdrop(GuiGraphics graphics) {
        // Dim the whole window behind the wheel.
        graphics.fill(
                0,
                0,
                this.minecraft.getWindow().getGuiScaledWidth(),
                this.minecraft.getWindow().getGuiScaledHeight(),
                0x88000000);
    }

    @Override
    protected void initContent() {
        favorites.clear();
        // Without a player the list stays empty and the wheel shows the empty-state text.
        if (minecraft == null || minecraft.player == null) return;
        MatterState state = MatterAccess.get(minecraft.player);
        int pTier = MatterAccess.tier(minecraft.player);
        long energy = state.energy();
        for (String id : state.favorites()) {
            // Ids that don't parse are skipped and take no slot.
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null) continue;
            Item item = BuiltInRegistries.ITEM.get(rl);
            MatterValue value = MatterValueCache.get(item);
            // An item without a cached matter value shows cost 0 but is locked by the next line.
            long cost = value == null ? 0 : MatterCost.creationCost(value.um(), 1, pTier);
            // Locked when the value is unknown, the item's tier is above the player's, or one unit
            // costs more than the stored energy; cost 120 against energy 100 locks the slot.
            boolean locked = value == null || value.tier() > pTier || cost > energy;
            favorites.add(new Favorite(item, cost, locked));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x88000000); // semi-transparent black backdrop

        int cx = width / 2;
        int cy = height / 2;

        double mdx = mouseX - cx;
        double mdy = mouseY - cy;
        double dist = Math.sqrt(mdx * mdx + mdy * mdy);
        // Computed before the empty check, so the center still opens the full screen in the empty
        // state, as renderEmpty's text invites.
        hoveringCenter = dist <= CENTER_RADIUS;

        if (favorites.isEmpty()) {
            renderEmpty(graphics, cx, cy);
            renderWidgets(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int count = favorites.size();
        double step = Math.PI * 2 / count;
        hoveredSlot = -1;
        // The hover ring runs from 20 to 105 pixels from the center.
        if (dist > CENTER_RADIUS && dist < WHEEL_RADIUS + 30) {
            // atan2 measures from the +x axis; adding pi/2 puts zero at the top, where slot 0 is
            // drawn, and half a step centres each sector on its slot. With 4 favorites (step pi/2)
            // and the mouse straight right, 0 + pi/2 + pi/4 = 3pi/4 gives slot 1, which is drawn
            // at angle 0, on the right.
            double ang = Math.atan2(mdy, mdx) + Math.PI / 2 + step * 0.5;
            if (ang < 0) ang += Math.PI * 2;
            if (ang >= Math.PI * 2) ang -= Math.PI * 2;
            // The modulo keeps the index below count when rounding lands the angle on the edge.
            hoveredSlot = (int) (ang / step) % count;
        }

        for (int i = 0; i < count; i++) {
            // Slot 0 starts at the top (-pi/2) and the rest follow clockwise on screen, since y
            // grows downward.
            double ang = -Math.PI / 2 + step * i;
            int sx = cx + (int) (Math.cos(ang) * WHEEL_RADIUS);
            int sy = cy + (int) (Math.sin(ang) * WHEEL_RADIUS);
            renderSlot(graphics, favorites.get(i), sx, sy, i == hoveredSlot);
        }

        graphics.drawCenteredString(
                this.font,
                Component.translatable(
                        hoveringCenter ? "gui.invincible.matter.wheel.open_full" : "gui.invincible.matter.wheel.center"),
                cx,
                cy - 4,
                PINK);
        if (hoveredSlot >= 0) {
            graphics.drawCenteredString(
                    this.font,
                    Component.translatable(favorites.get(hoveredSlot).item().getDescriptionId()),
                    cx,
                    cy + WHEEL_RADIUS + 20,
                    0xFFFFFF);
        }
        renderWidgets(graphics, mouseX, mouseY, partialTick);
    }

    private void renderSlot(GuiGraphics g, Favorite fav, int x, int y, boolean hot) {
        // The locked colour overrides hover, so a hovered locked slot only gains the pink frame.
        int bg = fav.locked() ? SLOT_LOCKED : (hot ? SLOT_HOVER : SLOT_IDLE);
        g.fill(x - 18, y - 18, x + 18, y + 18, bg);
        if (hot) {
            g.fill(x - 19, y - 19, x + 19, y - 18, PINK);
            g.fill(x - 19, y + 18, x + 19, y + 19, PINK);
            g.fill(x - 19, y - 18, x - 18, y + 18, PINK);
            g.fill(x + 18, y - 18, x + 19, y + 18, PINK);
        }

        g.pose().pushPose();
        // Scaling by 2 about the slot centre makes the 16-pixel item 32 pixels wide; drawing at
        // -8,-8 centres it in the 36-pixel square.
        g.pose().translate(x, y, 0);
        g.pose().scale(2.0f, 2.0f, 1.0f);
        g.renderItem(new ItemStack(fav.item()), -8, -8);
        g.pose().popPose();

        String costText = "\u2726 " + fav.cost();
        g.drawCenteredString(this.font, costText, x, y + 22, fav.locked() ? 0xFFFF6666 : 0xFFDDAAEE);
    }

    private void renderEmpty(GuiGraphics g, int cx, int cy) {
        g.drawCenteredString(
                this.font, Component.translatable("gui.invincible.matter.wheel.empty"), cx, cy - 12, PINK);
        g.drawCenteredString(
                this.font, Component.translatable("gui.invincible.matter.wheel.empty_hint"), cx, cy + 2, 0xFFAAAAAA);
        g.drawCenteredString(
                this.font, Component.translatable("gui.invincible.matter.wheel.open_full"), cx, cy + 18, 0xFFFFFF);
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks act on the wheel.
        if (button != 0) {
            return super.contentMouseClicked(mouseX, mouseY, button);
        } else if (hoveringCenter) {
            if (minecraft != null) {
                minecraft.setScreen(new MatterRestructuringScreen());
            }
            return true;
        } else if (hoveredSlot >= 0) {
            // A locked favorite sends nothing, but the wheel still closes.
            Favorite fav = favorites.get(hoveredSlot);
            if (!fav.locked()) {
                PacketDistributor.sendToServer(new MatterCreatePacket(fav.item(), 1));
            }
            onClose();
            return true;
        }
        return super.contentMouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Any key closes the wheel.
        onClose();
        return true;
    }
}
